/*
 * An immutable set of media metadata fields, built from a MediaMetadataBuilder and convertible
 * back with toBuilder. Before copying the builder's fields, the constructor reconciles browsable,
 * playable and mediaType, so one given value implies the others. equals and hashCode walk the same
 * fields in the same order. They compare artworkData by content and extras only by whether it is
 * present, so instances whose extras bundles differ can still be equal.
 */
package app.core;

import android.net.Uri;
import android.os.Bundle;

import java.util.Arrays;

public final class MediaMetadata {
   /**
    * Built from a fresh builder, so it goes through the same reconciliation as any other instance.
    */
   public static final MediaMetadata EMPTY = new MediaMetadata(new MediaMetadataBuilder());
   /**
    * When absent but playable is given, set from playable: false only when playable is -1.
    */
   public final Boolean browsable;
   public final Integer discNumber;
   public final Long durationMs;
   public final Bundle extras;
   public final Integer folderType;
   /**
    * When absent and playable says browsable, derived from playable: 2 to 6 map to 21 to 25, 1
    * maps to 0, and any other value maps to 20.
    */
   public final Integer mediaType;
   /**
    * Holds a code, not a flag: it is -1 whenever browsable is false, and it is derived from
    * mediaType when browsable is true and playable is missing or -1.
    */
   public final Integer playable;
   public final Boolean explicit;
   public final Integer recordingDay;
   public final Integer recordingMonth;
   public final Integer recordingYear;
   public final Integer releaseYear;
   public final Integer trackNumber;
   public final Integer totalDiscCount;
   public final Integer totalTrackCount;
   public final Integer writer;
   public final Integer releaseDay;
   public final Integer releaseMonth;
   public final CharSequence albumArtist;
   public final Uri artworkUri;
   public final byte[] artworkData;
   public final CharSequence albumTitle;
   public final CharSequence artist;
   public final CharSequence composer;
   public final CharSequence conductor;
   public final CharSequence description;
   public final CharSequence displayTitle;
   public final CharSequence genre;
   public final CharSequence label;
   public final CharSequence lyricist;
   public final CharSequence station;
   public final CharSequence subtitle;
   public final CharSequence title;

   public MediaMetadata(MediaMetadataBuilder builder) {
      Boolean browsable = builder.browsable;
      Integer playable = builder.playable;
      Integer mediaType = builder.mediaType;
      // code starts at 1, so media types in the listed group yield 1. mapped stays 0 when there is
      // no mediaType to map.
      int code = 1;
      int mapped = 0;
      // Fill in whichever of browsable, playable and media type is missing from the others
      if (browsable != null) {
         // A non-browsable item always gets playable -1, which overwrites any value the builder
         // had.
         if (!browsable) {
            playable = -1;
         } else if (playable == null || playable.intValue() == -1) {
            if (mediaType != null) {
               // For example, mediaType 22 gives code 3, so playable becomes 3. mediaType 5 is in
               // the listed group and gives 1. mediaType 20 or 30 hits default and gives 0.
               switch (mediaType) {
                  case 1:
                  case 2:
                  case 3:
                  case 4:
                  case 5:
                  case 6:
                  case 7:
                  case 8:
                  case 9:
                  case 10:
                  case 11:
                  case 12:
                  case 13:
                  case 14:
                  case 15:
                  case 16:
                  case 17:
                  case 18:
                  case 19:
                  case 31:
                  case 32:
                  case 33:
                  case 34:
                  case 35:
                     break;
                  case 21:
                     code = 2;
                     break;
                  case 22:
                     code = 3;
                     break;
                  case 23:
                     code = 4;
                     break;
                  case 24:
                     code = 5;
                     break;
                  case 25:
                     code = 6;
                     break;
                  default:
                     code = 0;
                     break;
               }
               mapped = code;
            }
            // With mediaType null, mapped is still 0, so playable becomes 0.
            playable = mapped;
         }
      } else if (playable != null) {
         if (playable.intValue() == -1) {
            // code is reused here as a flag: playable -1 means not browsable, and any other value
            // means browsable.
            code = 0;
         }
         browsable = code != 0;
         // A mediaType from the builder is always kept. Otherwise, for example, playable 4 gives
         // 23, playable 1 leaves mapped at 0, and playable 7 gives 20. Playable -1 leaves
         // mediaType null.
         if (code != 0 && mediaType == null) {
            switch (playable) {
               case 1:
                  break;
               case 2:
                  mapped = 21;
                  break;
               case 3:
                  mapped = 22;
                  break;
               case 4:
                  mapped = 23;
                  break;
               case 5:
                  mapped = 24;
                  break;
               case 6:
                  mapped = 25;
                  break;
               default:
                  mapped = 20;
                  break;
            }
            mediaType = mapped;
         }
      }

      this.title = builder.title;
      this.artist = builder.artist;
      this.albumTitle = builder.albumTitle;
      this.albumArtist = builder.albumArtist;
      this.displayTitle = builder.displayTitle;
      this.subtitle = builder.subtitle;
      this.description = builder.description;
      this.durationMs = builder.durationMs;
      // The array reference is stored as given, without a copy here, so later writes to that array
      // are visible through this field.
      this.artworkData = builder.artworkData;
      this.trackNumber = builder.trackNumber;
      this.artworkUri = builder.artworkUri;
      this.totalTrackCount = builder.totalTrackCount;
      this.folderType = builder.folderType;
      this.playable = playable;
      this.browsable = browsable;
      this.explicit = builder.explicit;
      this.recordingYear = this.releaseYear = builder.releaseYear;
      this.recordingMonth = builder.recordingMonth;
      this.recordingDay = builder.recordingDay;
      this.releaseMonth = builder.releaseMonth;
      this.releaseDay = builder.releaseDay;
      this.writer = builder.writer;
      this.composer = builder.composer;
      this.conductor = builder.conductor;
      this.genre = builder.genre;
      this.discNumber = builder.discNumber;
      this.totalDiscCount = builder.totalDiscCount;
      this.station = builder.station;
      this.lyricist = builder.lyricist;
      this.label = builder.label;
      this.mediaType = mediaType;
      this.extras = builder.extras;
   }

   /**
    * Copies every field back, including the reconciled playable, browsable and mediaType. A
    * rebuilt instance therefore starts from the derived values, not from what the original builder
    * held.
    */
   public final MediaMetadataBuilder toBuilder() {
      MediaMetadataBuilder builder = new MediaMetadataBuilder();
      builder.title = this.title;
      builder.artist = this.artist;
      builder.albumTitle = this.albumTitle;
      builder.albumArtist = this.albumArtist;
      builder.displayTitle = this.displayTitle;
      builder.subtitle = this.subtitle;
      builder.description = this.description;
      builder.durationMs = this.durationMs;
      builder.artworkData = this.artworkData;
      builder.trackNumber = this.trackNumber;
      builder.artworkUri = this.artworkUri;
      builder.totalTrackCount = this.totalTrackCount;
      builder.folderType = this.folderType;
      builder.playable = this.playable;
      builder.browsable = this.browsable;
      builder.explicit = this.explicit;
      builder.releaseYear = this.recordingYear;
      builder.recordingMonth = this.recordingMonth;
      builder.recordingDay = this.recordingDay;
      builder.releaseMonth = this.releaseMonth;
      builder.releaseDay = this.releaseDay;
      builder.writer = this.writer;
      builder.composer = this.composer;
      builder.conductor = this.conductor;
      builder.genre = this.genre;
      builder.discNumber = this.discNumber;
      builder.totalDiscCount = this.totalDiscCount;
      builder.station = this.station;
      builder.lyricist = this.lyricist;
      builder.label = this.label;
      builder.mediaType = this.mediaType;
      builder.extras = this.extras;
      return builder;
   }

   @Override
   public final boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      // Requires an exact class match; any other type, or null, falls through to false.
      if (obj != null && MediaMetadata.class == obj.getClass()) {
         MediaMetadata other = (MediaMetadata) obj;
         // The two null comparisons stand for slots that are always empty
         return Debug2.areEqual(this.title, other.title)
               && Debug2.areEqual(this.artist, other.artist)
               && Debug2.areEqual(this.albumTitle, other.albumTitle)
               && Debug2.areEqual(this.albumArtist, other.albumArtist)
               && Debug2.areEqual(this.displayTitle, other.displayTitle)
               && Debug2.areEqual(this.subtitle, other.subtitle)
               && Debug2.areEqual(this.description, other.description)
               && Debug2.areEqual(this.durationMs, other.durationMs)
               && Debug2.areEqual(null, null)
               && Debug2.areEqual(null, null)
               && Arrays.equals(this.artworkData, other.artworkData)
               && Debug2.areEqual(this.trackNumber, other.trackNumber)
               && Debug2.areEqual(this.artworkUri, other.artworkUri)
               && Debug2.areEqual(this.totalTrackCount, other.totalTrackCount)
               && Debug2.areEqual(this.folderType, other.folderType)
               && Debug2.areEqual(this.playable, other.playable)
               && Debug2.areEqual(this.browsable, other.browsable)
               && Debug2.areEqual(this.explicit, other.explicit)
               && Debug2.areEqual(this.recordingYear, other.recordingYear)
               && Debug2.areEqual(this.recordingMonth, other.recordingMonth)
               && Debug2.areEqual(this.recordingDay, other.recordingDay)
               && Debug2.areEqual(this.releaseMonth, other.releaseMonth)
               && Debug2.areEqual(this.releaseDay, other.releaseDay)
               && Debug2.areEqual(this.writer, other.writer)
               && Debug2.areEqual(this.composer, other.composer)
               && Debug2.areEqual(this.conductor, other.conductor)
               && Debug2.areEqual(this.genre, other.genre)
               && Debug2.areEqual(this.discNumber, other.discNumber)
               && Debug2.areEqual(this.totalDiscCount, other.totalDiscCount)
               && Debug2.areEqual(this.station, other.station)
               && Debug2.areEqual(this.lyricist, other.lyricist)
               && Debug2.areEqual(this.label, other.label)
               && Debug2.areEqual(this.mediaType, other.mediaType)
               && (this.extras == null) == (other.extras == null);
      }
      return false;
   }

   @Override
   public final int hashCode() {
      // Slot order mirrors equals, including the two null slots, and extras is reduced to a
      // presence flag, so objects that are equal produce equal hashes.
      boolean noExtras = false;
      Object[] values = new Object[34];
      values[0] = this.title;
      values[1] = this.artist;
      values[2] = this.albumTitle;
      values[3] = this.albumArtist;
      values[4] = this.displayTitle;
      values[5] = this.subtitle;
      values[6] = this.description;
      values[7] = this.durationMs;
      values[8] = null;
      values[9] = null;
      // Content hash of the array, matching Arrays.equals in equals; a null array hashes to 0.
      values[10] = Arrays.hashCode(this.artworkData);
      values[11] = this.trackNumber;
      values[12] = this.artworkUri;
      values[13] = this.totalTrackCount;
      values[14] = this.folderType;
      values[15] = this.playable;
      values[16] = this.browsable;
      values[17] = this.explicit;
      values[18] = this.recordingYear;
      values[19] = this.recordingMonth;
      values[20] = this.recordingDay;
      values[21] = this.releaseMonth;
      values[22] = this.releaseDay;
      values[23] = this.writer;
      values[24] = this.composer;
      values[25] = this.conductor;
      values[26] = this.genre;
      values[27] = this.discNumber;
      values[28] = this.totalDiscCount;
      values[29] = this.station;
      values[30] = this.lyricist;
      values[31] = this.label;
      values[32] = this.mediaType;
      if (this.extras == null) {
         noExtras = true;
      }

      values[33] = noExtras;
      return Arrays.hashCode(values);
   }

   static {
      // Static initializers run in textual order, so this block runs once at class initialization,
      // after EMPTY has been built.
      StringUtil.intKeys(0, 1, 2, 3, 4);
      StringUtil.intKeys(5, 6, 8, 9, 10);
      StringUtil.intKeys(11, 12, 13, 14, 15);
      StringUtil.intKeys(16, 17, 18, 19, 20);
      StringUtil.intKeys(21, 22, 23, 24, 25);
      StringUtil.intKeys(26, 27, 28, 29, 30);
      Debug2.intToKey(31);
      Debug2.intToKey(32);
      Debug2.intToKey(33);
      Debug2.intToKey(1000);
   }
}

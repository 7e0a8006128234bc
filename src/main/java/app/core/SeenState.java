/*
 * The seen-online state of the player: reel codes and pk values already shown online, kept in the
 * "player" preferences as comma-joined "seen_online" and "seen_pks" strings and cached in memory.
 * All access goes through INSTANCE, whose lock guards both caches.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.collections.ArrayDeque;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SeenState {
   public static final SeenState INSTANCE = new SeenState();
   /**
    * Seen codes and pk values together, in insertion order with the oldest first. It stays null
    * until loadSeenCodes first runs.
    */
   public static LinkedHashSet seenOnlineCodes;
   /**
    * Recent pk values read from the "seen_pks" preference by loadSeenCodes. markSeen adds to it
    * and drops the oldest until at most 30 remain.
    */
   public static ArrayDeque seenPksCache;

   /**
    * True when code is in the set, or when pk is non-empty and in the set. Codes and pk values
    * share one set, so a code equal to a stored pk also counts as seen.
    */
   public synchronized boolean isSeenOnline(Context c, String code, String pk) {
      Intrinsics.checkNotNullParameter(c, "c");
      Intrinsics.checkNotNullParameter(code, "code");
      Intrinsics.checkNotNullParameter(pk, "pk");
      LinkedHashSet seen = this.loadSeenCodes(c);
      boolean result;
      if (!seen.contains(code) && (pk.length() <= 0 || !seen.contains(pk))) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   /**
    * Fills both caches once by splitting the comma-joined "seen_online" and "seen_pks" strings.
    * Later calls return the cached set without touching the preferences. Only seenOnlineCodes is
    * tested, so both caches must be filled in the same pass.
    */
   public synchronized LinkedHashSet loadSeenCodes(Context context) {
      LinkedHashSet cached = seenOnlineCodes;
      LinkedHashSet result;
      if (cached != null) {
         result = cached;
      } else {
         LinkedHashSet codes = new LinkedHashSet();
         String stored = context.getSharedPreferences("player", 0).getString("seen_online", "");
         Intrinsics.checkNotNull(stored);
         Iterator iterator = StringsKt.split(stored, new String[]{","}, false, 0).iterator();

         while(iterator.hasNext()) {
            String code = (String)iterator.next();
            // Empty pieces are skipped, so a doubled or trailing comma adds nothing.
            if (code.length() > 0) {
               codes.add(code);
            }
         }

         // The code set is cached before the pk string is read. Both caches are set before this
         // call returns, so any caller that goes through this method afterwards finds both filled.
         seenOnlineCodes = codes;
         stored = context.getSharedPreferences("player", 0).getString("seen_pks", "");
         Intrinsics.checkNotNull(stored);
         iterator = StringsKt.split(stored, new String[]{","}, false, 0).iterator();
         ArrayList pks = new ArrayList();

         while(iterator.hasNext()) {
            Object pk = iterator.next();
            if (((String)pk).length() > 0) {
               pks.add(pk);
            }
         }

         seenPksCache = new ArrayDeque(pks);
         result = codes;
      }

      return result;
   }

   /**
    * Maps each entry to its position in insertion order, starting at 0 for the oldest. pk values
    * share the set, so they get positions as well. Example: {a, b, c} gives a→0, b→1, c→2.
    */
   public synchronized HashMap indexSeenCodes(Context c) {
      Intrinsics.checkNotNullParameter(c, "c");
      HashMap indexes = new HashMap();
      int index = 0;

      for(Iterator iterator = this.loadSeenCodes(c).iterator(); iterator.hasNext(); ++index) {
         Object code = iterator.next();
         // index becomes negative only if the counter overflows past Integer.MAX_VALUE.
         if (index < 0) {
            CollectionsKt.throwIndexOverflow();
            throw null;
         }

         indexes.put((String)code, index);
      }

      return indexes;
   }

   public synchronized List getSeenPkList(Context c) {
      Intrinsics.checkNotNullParameter(c, "c");
      // Called only so that seenPksCache is filled; without this call the cache could still be
      // null.
      this.loadSeenCodes(c);
      ArrayDeque pks = seenPksCache;
      Intrinsics.checkNotNull(pks);
      return CollectionsKt.toList(pks);
   }

   /**
    * Moves code, and a non-empty pk, to the newest position and evicts the oldest entries above
    * 5000. It then persists both lists as comma-joined strings. apply() writes asynchronously, so
    * the in-memory caches are current even before the write finishes.
    */
   public synchronized void markSeen(Context c, String code, String pk) {
      Intrinsics.checkNotNullParameter(c, "c");
      Intrinsics.checkNotNullParameter(code, "code");
      Intrinsics.checkNotNullParameter(pk, "pk");
      LinkedHashSet seen = this.loadSeenCodes(c);
      // re-adding moves the entry to the most recent position
      seen.remove(code);
      seen.add(code);
      if (pk.length() > 0) {
         seen.remove(pk);
         seen.add(pk);
      }

      // LinkedHashSet iterates oldest first, so removing the first element drops the entry marked
      // least recently. Example: a new code raises 5000 entries to 5001, and one removal brings
      // the set back to 5000.
      while(seen.size() > 5000) {
         Iterator iterator = seen.iterator();
         Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");
         iterator.next();
         iterator.remove();
      }

      ArrayDeque pks = seenPksCache;
      Intrinsics.checkNotNull(pks);
      // pk is removed before it is added again, so marking the same pk twice keeps only one copy.
      if (pk.length() > 0) {
         pks.remove(pk);
         pks.addLast(pk);

         while(pks.size() > 30) {
            pks.removeFirst();
         }
      }

      // The "," separator matches the split in loadSeenCodes, so an entry containing a comma is
      // read back as separate pieces.
      c.getSharedPreferences("player", 0).edit().putString("seen_online", CollectionsKt.joinToString(seen, ",", "", "", -1, "...", null)).putString("seen_pks", CollectionsKt.joinToString(pks, ",", "", "", -1, "...", null)).apply();
   }
}

/*
 * Keeps the current language and its loaded string table in static state and uses them to choose
 * display text. loadLanguage reads the saved code and, for languages other than "en" and "hi",
 * fills the table from a JSON asset. translate then returns the hi text, the eng text, a table
 * entry, or a number template filled with the numbers from eng. Because the state is static,
 * loadLanguage must run before translate can return anything but the hi text.
 */
package app.core;

import kotlin.io.TextStreamsKt;

import kotlin.text.Regex;
import kotlin.text.MatchResult;
import kotlin.ranges.IntRange;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import kotlin.text.Charsets;

import kotlin.io.CloseableKt;

import kotlin.collections.MapsKt;

import kotlin.collections.CollectionsKt;

import kotlin.collections.ArraysKt;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.Charsets;
import kotlin.text.MatchResult;
import kotlin.text.Regex;

public abstract class Localizer {
   /**
    * Twenty options in display order; getLanguageName searches this list by code.
    */
   public static final List languages;
   /**
    * Empty until loadLanguage runs, and translate treats empty the same as "hi".
    */
   public static String currentLanguage;
   public static Map strings;
   public static final Regex placeholderPattern;

   static {
      LangOption[] options = new LangOption[]{new LangOption("en", "English", "English"), new LangOption("hi", "Hinglish", "Hinglish"), new LangOption("hd", "Hindi", "हिन्दी"), new LangOption("bho", "Bhojpuri", "भोजपुरी"), new LangOption("bn", "Bengali", "বাংলা"), new LangOption("mr", "Marathi", "मराठी"), new LangOption("te", "Telugu", "తెలుగు"), new LangOption("ta", "Tamil", "தமிழ்"), new LangOption("gu", "Gujarati", "ગુજરાતી"), new LangOption("kn", "Kannada", "ಕನ್ನಡ"), new LangOption("ml", "Malayalam", "മലയാളം"), new LangOption("pa", "Punjabi", "ਪੰਜਾਬੀ"), new LangOption("ur", "Urdu", "اردو"), new LangOption("es", "Spanish", "Español"), new LangOption("pt", "Portuguese", "Português"), new LangOption("id", "Indonesian", "Bahasa Indonesia"), new LangOption("ar", "Arabic", "العربية"), new LangOption("ru", "Russian", "Русский"), new LangOption("fr", "French", "Français"), new LangOption("tr", "Turkish", "Türkçe")};
      languages = CollectionsKt.listOf(options);
      currentLanguage = "";
      strings = MapsKt.emptyMap();
      placeholderPattern = new Regex("\\d+");
   }

   public static void loadLanguage(Context c) {
      Intrinsics.checkNotNullParameter(c, "c");
      SharedPreferences prefs = c.getSharedPreferences("settings", 0);
      String lang;
      // A missing key yields "en", and the null check is a second guard.
      if ((lang = prefs.getString("lang", "en")) == null) {
         lang = "en";
      }

      // When the code matches the last one loaded, the table is already in place and nothing
      // reloads. This also means a failed load is not retried for that code.
      if (lang.equals(currentLanguage)) {
         return;
      }

      currentLanguage = lang;
      // The table is cleared before loading, so "en", "hi" and a failed load all leave it empty.
      strings = MapsKt.emptyMap();
      if (lang.equals("hi")) {
         return;
      }

      if (lang.equals("en")) {
         return;
      }

      Exception failure;
      try {
         // For the code "bn" this opens i18n/bn.json from the app assets.
         InputStream stream = c.getAssets().open("i18n/" + lang + ".json");
         Intrinsics.checkNotNullExpressionValue(stream, "open(...)");
         Charset charset = Charsets.UTF_8;
         InputStreamReader streamReader = new InputStreamReader(stream, charset);
         BufferedReader reader = new BufferedReader(streamReader, 8192);

         String text;
         try {
            text = TextStreamsKt.readText(reader);
         } catch (Throwable readError) {
            // Closes the reader with the read error attached, then rethrows so the outer catch
            // logs it.
            CloseableKt.closeFinally(reader, readError);
            throw readError;
         }

         CloseableKt.closeFinally(reader, null);
         JSONObject json = new JSONObject(text);
         HashMap map = new HashMap();
         Iterator keys = json.keys();
         Intrinsics.checkNotNullExpressionValue(keys, "keys(...)");

         // Copies each JSON key to its string value; optString turns non-string values into text.
         while(keys.hasNext()) {
            String key = (String)keys.next();
            Intrinsics.checkNotNull(key);
            String value;
            Intrinsics.checkNotNullExpressionValue(value = json.optString(key), "optString(...)");
            map.put(key, value);
         }

         // The new table is published only after the whole file has parsed.
         strings = map;
         return;
      } catch (Exception e) {
         failure = e;
      }

      // Any I/O or JSON error ends here, and currentLanguage keeps the new code while the table
      // stays empty.
      Logger.INSTANCE.log("lang load fail " + lang + ": " + failure.getMessage());
   }

   public static String getLanguageName(Context c) {
      Intrinsics.checkNotNullParameter(c, "c");
      Iterator iterator = languages.iterator();

      LangOption selected;
      // The saved code is reread from preferences for every option, and the first option whose
      // code matches wins.
      while(true) {
         if (iterator.hasNext()) {
            LangOption option = (LangOption)iterator.next();
            String code = option.code;
            SharedPreferences prefs = c.getSharedPreferences("settings", 0);
            String stored = prefs.getString("lang", "en");
            String lang = "en";
            if (stored != null) {
               lang = stored;
            }

            if (!Intrinsics.areEqual(code, lang)) {
               continue;
            }

            selected = option;
            break;
         }

         // Reached only when no option matched, for example when the stored code is not in the
         // list.
         selected = null;
         break;
      }

      if (selected != null) {
         String nativeName;
         if ((nativeName = selected.nativeName) != null) {
            return nativeName;
         }
      }

      // Falls back to "English" when nothing matched.
      return "English";
   }

   public static String translate(String hi, String eng) {
      Intrinsics.checkNotNullParameter(hi, "hi");
      Intrinsics.checkNotNullParameter(eng, "eng");
      // Returns hi when the language is "hi" or not yet loaded (empty), and eng when it is "en".
      if (!Intrinsics.areEqual(currentLanguage, "hi") && currentLanguage.length() != 0) {
         if (Intrinsics.areEqual(currentLanguage, "en")) {
            return eng;
         } else {
            String translated;
            // An exact lookup by the English text comes first.
            if ((translated = (String)strings.get(eng)) != null) {
               return translated;
            } else {
               Regex regex = placeholderPattern;
               Pattern pattern = regex.toPattern();
               // Only texts that contain a digit try the number template.
               if (pattern.matcher(eng).find()) {
                  // Numbers in the text are swapped for "#" to find the template, then put back in order.
                  Sequence numbers = SequencesKt.map(regex.findAll(eng, 0), (Function1<MatchResult, String>) MatchResult::getValue);
                  List values = SequencesKt.toList(numbers);
                  Map table = strings;
                  // For example, "Saved 3 of 12" becomes the key "Saved # of #", and values holds
                  // the two matched numbers in order.
                  String key = pattern.matcher(eng).replaceAll("#");
                  Intrinsics.checkNotNullExpressionValue(key, "replaceAll(...)");
                  String template;
                  if ((template = (String)table.get(key)) != null) {
                     Ref.IntRef index = new Ref.IntRef();
                     Pattern marker = Pattern.compile("#");
                     Intrinsics.checkNotNullExpressionValue(marker, "compile(...)");
                     // Each "#" takes the next number in order, and "" once the numbers run out.
                     Function1<MatchResult, CharSequence> replacement = m -> {
                        int i = index.element++;
                        return i < values.size() ? (String) values.get(i) : "";
                     };
                     int position = 0;
                     MatchResult match = new Regex(marker.pattern()).find(template, 0);
                     String result;
                     // When the template has no "#", it is returned unchanged.
                     if (match == null) {
                        result = template.toString();
                     } else {
                        int length = template.length();
                        StringBuilder builder = new StringBuilder(length);

                        // Copies the text up to each "#", appends the next replacement, then moves
                        // position past that match. The loop stops at the end of the template or
                        // after the last match.
                        do {
                           builder.append(template, position, match.getRange().getFirst());
                           builder.append(replacement.invoke(match));
                           position = match.getRange().getLast() + 1;
                           match = match.next();
                        } while (position < length && match != null);

                        // Any text after the last "#" is appended here.
                        if (position < length) {
                           builder.append(template, position, length);
                        }

                        result = builder.toString();
                        Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
                     }

                     return result;
                  }
               }

               // With no table entry and no matching template, the English text is shown.
               return eng;
            }
         }
      } else {
         return hi;
      }
   }
}

/*
 * Holds fixed lookup tables for classifying content and choosing languages: supported languages
 * with their native names, content categories with colors and keyword lists, state lists per
 * country, and default language codes by Indian state, by foreign region and by country. Every
 * table is static and built once when the class initializes, in the order written. The category
 * and keyword tables are built from comma strings by splitCsv, and the state lists from pipe
 * strings by splitPipe. languagesFor reads the three language maps in priority order (state or
 * region first, then country, then a fixed fallback) and returns an ordered list of codes with no
 * repeats.
 */
package app.core;

import kotlin.text.StringsKt;

import kotlin.collections.MapsKt;

import kotlin.collections.CollectionsKt;

import kotlin.collections.ArraysKt;

import kotlin.Pair;

import kotlin.jvm.internal.Intrinsics;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Abstract and holding only static members, so callers reach everything through the class name.
 * Codes in the maps below are plain strings that nothing here checks against languages; each code
 * they use, such as bho, hry or tcy, does appear as an entry in that table.
 */
public abstract class ContentCatalog {

    // Supported languages: code, whether it is an Indian language, English name, native name
    public static final List<Language> languages = ArraysKt.asList(new Language[]{
        new Language("hi", true, "Hindi", "\u0939\u093f\u0928\u094d\u0926\u0940"),
        new Language("bho", true, "Bhojpuri", "\u092d\u094b\u091c\u092a\u0941\u0930\u0940"),
        new Language("bn", true, "Bengali", "\u09ac\u09be\u0982\u09b2\u09be"),
        new Language("mr", true, "Marathi", "\u092e\u0930\u093e\u0920\u0940"),
        new Language("te", true, "Telugu", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41"),
        new Language("ta", true, "Tamil", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
        new Language("gu", true, "Gujarati", "\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0"),
        new Language("ur", true, "Urdu", "\u0627\u0631\u062f\u0648"),
        new Language("kn", true, "Kannada", "\u0c95\u0ca8\u0ccd\u0ca8\u0ca1"),
        new Language("or", true, "Odia", "\u0b13\u0b21\u0b3c\u0b3f\u0b06"),
        new Language("ml", true, "Malayalam", "\u0d2e\u0d32\u0d2f\u0d3e\u0d33\u0d02"),
        new Language("pa", true, "Punjabi", "\u0a2a\u0a70\u0a1c\u0a3e\u0a2c\u0a40"),
        new Language("as", true, "Assamese", "\u0985\u09b8\u09ae\u09c0\u09af\u09bc\u09be"),
        new Language("mai", true, "Maithili", "\u092e\u0948\u0925\u093f\u0932\u0940"),
        new Language("hry", true, "Haryanvi", "\u0939\u0930\u093f\u092f\u093e\u0923\u0935\u0940"),
        new Language("raj", true, "Rajasthani", "\u0930\u093e\u091c\u0938\u094d\u0925\u093e\u0928\u0940"),
        new Language("mag", true, "Magahi", "\u092e\u0917\u0939\u0940"),
        new Language("hne", true, "Chhattisgarhi", "\u091b\u0924\u094d\u0924\u0940\u0938\u0917\u0922\u093c\u0940"),
        new Language("kok", true, "Konkani", "\u0915\u094b\u0902\u0915\u0923\u0940"),
        new Language("ne", true, "Nepali", "\u0928\u0947\u092a\u093e\u0932\u0940"),
        new Language("sd", true, "Sindhi", "\u0633\u0646\u068c\u064a"),
        new Language("ks", true, "Kashmiri", "\u06a9\u0672\u0634\u064f\u0631"),
        new Language("doi", true, "Dogri", "\u0921\u094b\u0917\u0930\u0940"),
        new Language("sat", true, "Santali", "\u0938\u0902\u0925\u093e\u0932\u0940"),
        new Language("mni", true, "Manipuri", "\u09ae\u09a3\u09bf\u09aa\u09c1\u09b0\u09c0"),
        new Language("tcy", true, "Tulu", "\u0ca4\u0cc1\u0cb3\u0cc1"),
        new Language("en", false, "English", "English"),
        new Language("es", false, "Spanish", "Espa\u00f1ol"),
        new Language("ar", false, "Arabic", "\u0627\u0644\u0639\u0631\u0628\u064a\u0629"),
        new Language("pt", false, "Portuguese", "Portugu\u00eas"),
        new Language("fr", false, "French", "Fran\u00e7ais"),
        new Language("id", false, "Indonesian", "Bahasa Indonesia"),
        new Language("ru", false, "Russian", "\u0420\u0443\u0441\u0441\u043a\u0438\u0439"),
        new Language("ja", false, "Japanese", "\u65e5\u672c\u8a9e"),
        new Language("ko", false, "Korean", "\ud55c\uad6d\uc5b4"),
        new Language("tr", false, "Turkish", "T\u00fcrk\u00e7e"),
        new Language("de", false, "German", "Deutsch"),
        new Language("zh", false, "Chinese", "\u4e2d\u6587"),
        new Language("th", false, "Thai", "\u0e44\u0e17\u0e22"),
        new Language("vi", false, "Vietnamese", "Ti\u1ebfng Vi\u1ec7t"),
        new Language("it", false, "Italian", "Italiano")
    });

    // Content categories: id, emoji, two labels, two colors and matching keywords
    public static final List<Category> categories = ArraysKt.asList(new Category[]{
        new Category("comedy", "\uD83D\uDE02", "Comedy", "Comedy", -680437, -1096636,
            splitCsv("comedy,funny,fun,joke,jokes,prank,hasi,mazak,mazaak,\uD83D\uDE02,\uD83E\uDD23,standup,roast")),
        new Category("music", "\uD83C\uDFB5", "Gaane / Music", "Songs / Music", -1292135, -7643914,
            splitCsv("song,songs,music,gaana,gana,lyrics,singer,singing,cover,\uD83C\uDFB5,\uD83C\uDFB6,lofi,remix,mashup")),
        new Category("dance", "\uD83D\uDC83", "Dance", "Dance", -757066, -429290,
            splitCsv("dance,dancer,dancing,choreography,naach,thumka,bhangra,garba")),
        new Category("bhakti", "\uD83D\uDE4F", "Bhakti", "Devotional", -429290, -340971,
            splitCsv("bhakti,bhajan,mahadev,shiv,shiva,krishna,radhe,hanuman,jai shree,jaishreeram,ganesh,durga,chhath,mata,allah,naat,islamic,waheguru,gurbani,jesus,mandir,aarti")),
        new Category("romantic", "\u2764\uFE0F", "Romantic", "Romantic", -2024120, -1292135,
            splitCsv("love,romantic,romance,couple,couplegoals,pyar,ishq,mohabbat,jaan,\u2764\uFE0F,\uD83D\uDE0D")),
        new Category("sad", "\uD83D\uDC94", "Sad / Shayari", "Sad / Shayari", -10262799, -15817239,
            splitCsv("sad,shayari,broken,heartbroken,dard,bewafa,alone,emotional,\uD83D\uDC94,poetry,ghazal")),
        new Category("motivation", "\uD83D\uDD25", "Motivation", "Motivation", -1096636, -680437,
            splitCsv("motivation,motivational,success,inspiration,inspire,mindset,hustle,upsc,goals,discipline")),
        new Category("news", "\uD83D\uDCF0", "News", "News", -10193781, -15817239,
            splitCsv("news,breaking,breakingnews,khabar,update,politics,headlines")),
        new Category("sports", "\uD83C\uDFCF", "Cricket / Sports", "Cricket / Sports", -14498466, -15817239,
            splitCsv("cricket,ipl,virat,dhoni,rohit,football,sports,wwe,kabaddi,fifa,goal,sixes")),
        new Category("gaming", "\uD83C\uDFAE", "Gaming", "Gaming", -7643914, -16337196,
            splitCsv("gaming,gamer,bgmi,pubg,freefire,minecraft,gta,valorant,esports")),
        new Category("movies", "\uD83C\uDFAC", "Movies / Filmy", "Movies / Filmy", -15763858, -14494738,
            splitCsv("movie,movies,film,filmy,trailer,scene,dialogue,cinema,actor,webseries")),
        new Category("kids", "\uD83E\uDDF8", "Cartoon / Kids", "Cartoon / Kids", -290244, -139193,
            splitCsv("cartoon,kids,baby,animation,doraemon,shinchan,cute baby,toddler")),
        new Category("food", "\uD83C\uDF72", "Khana / Cooking", "Food / Cooking", -429290, -1096636,
            splitCsv("food,recipe,recipes,cooking,khana,foodie,streetfood,tasty,chef")),
        new Category("travel", "\u2708\uFE0F", "Travel", "Travel", -15817239, -14498466,
            splitCsv("travel,trip,tour,traveling,wanderlust,explore,mountains,beach,roadtrip")),
        new Category("fitness", "\uD83D\uDCAA", "Fitness", "Fitness", -15293622, -8074218,
            splitCsv("fitness,gym,workout,yoga,exercise,bodybuilding,fit")),
        new Category("education", "\uD83D\uDCA1", "Gyan / Facts", "Education / Facts", -1395960, -429290,
            splitCsv("facts,education,gk,knowledge,study,science,history,amazingfacts,learn")),
        new Category("tech", "\uD83D\uDCF1", "Tech", "Tech", -12877066, -7643914,
            splitCsv("tech,technology,phone,gadget,gadgets,unboxing,iphone,android,ai,coding")),
        new Category("fashion", "\uD83D\uDC84", "Fashion / Beauty", "Fashion / Beauty", -2414729, -757066,
            splitCsv("fashion,makeup,beauty,outfit,style,saree,skincare,ootd,model")),
        new Category("auto", "\uD83C\uDFCD\uFE0F", "Cars / Bikes", "Cars / Bikes", -12102295, -1096636,
            splitCsv("car,cars,bike,bikes,rider,biker,modified,superbike,thar,scorpio,bullet,royalenfield")),
        new Category("animals", "\uD83D\uDC36", "Janwar / Pets", "Animals / Pets", -6200825, -680437,
            splitCsv("dog,dogs,cat,cats,puppy,pets,pet,animal,animals,birds,wildlife")),
        new Category("desi", "\uD83D\uDED6", "Gaon / Desi life", "Village / Desi life", -10116339, -3503612,
            splitCsv("village,gaon,desi,rural,dehati,villagelife,gramin")),
        new Category("vlogs", "\uD83D\uDCF9", "Vlogs", "Vlogs", -16215630, -10262799,
            splitCsv("vlog,vlogs,vlogger,dailyvlog,dayinmylife,minivlog")),
        new Category("memes", "\uD83E\uDD23", "Memes", "Memes", -680437, -8074218,
            splitCsv("meme,memes,trolls,troll,memer")),
        new Category("status", "\u2728", "Status videos", "Status videos", -5745161, -1292135,
            splitCsv("status,whatsappstatus,attitude,attitudestatus,4kstatus")),
        new Category("art", "\uD83C\uDFA8", "Art / DIY", "Art / DIY", -1292135, -14494738,
            splitCsv("art,diy,craft,crafts,drawing,painting,sketch,artist,handmade")),
        new Category("farming", "\uD83D\uDE9C", "Kheti / Farming", "Farming", -15368131, -6035915,
            splitCsv("farming,farmer,kisan,tractor,kheti,agriculture")),
        new Category("nature", "\uD83C\uDF3F", "Nature", "Nature", -16411031, -15817239,
            splitCsv("nature,sunset,sunrise,rain,waterfall,forest,naturelover,sky")),
        new Category("bollywood", "\uD83C\uDF1F", "Bollywood", "Bollywood", -2019220, -559305,
            splitCsv("bollywood,srk,shahrukh,salman,bollywoodsongs,hindisong,hindisongs")),
        new Category("bhojpuri", "\uD83C\uDFA4", "Bhojpuri gaane", "Bhojpuri songs", -770210, -340971,
            splitCsv("bhojpuri,bhojpurisong,bhojpurisongs,khesari,pawan singh,pawansingh,nirahua")),
        new Category("punjabi", "\uD83E\uDD41", "Punjabi gaane", "Punjabi songs", -680437, -15293622,
            splitCsv("punjabi,punjabisong,punjabisongs,bhangra,sidhumoosewala")),
        new Category("south", "\uD83C\uDFA5", "South movies", "South movies", -8635667, -429290,
            splitCsv("southmovie,southindian,tollywood,kollywood,pushpa,rajinikanth,thalapathy,alluarjun"))
    });

    // States or provinces per country code
    public static final Map<String, List<String>> statesByCountry = MapsKt.mapOf(
        new Pair("IN", splitPipe("Andhra Pradesh|Arunachal Pradesh|Assam|Bihar|Chhattisgarh|Goa|Gujarat|Haryana|Himachal Pradesh|Jharkhand|Karnataka|Kerala|Madhya Pradesh|Maharashtra|Manipur|Meghalaya|Mizoram|Nagaland|Odisha|Punjab|Rajasthan|Sikkim|Tamil Nadu|Telangana|Tripura|Uttar Pradesh|Uttarakhand|West Bengal|Andaman and Nicobar Islands|Chandigarh|Dadra and Nagar Haveli and Daman and Diu|Delhi|Jammu and Kashmir|Ladakh|Lakshadweep|Puducherry")),
        new Pair("US", splitPipe("Alabama|Alaska|Arizona|Arkansas|California|Colorado|Connecticut|Delaware|District of Columbia|Florida|Georgia|Hawaii|Idaho|Illinois|Indiana|Iowa|Kansas|Kentucky|Louisiana|Maine|Maryland|Massachusetts|Michigan|Minnesota|Mississippi|Missouri|Montana|Nebraska|Nevada|New Hampshire|New Jersey|New Mexico|New York|North Carolina|North Dakota|Ohio|Oklahoma|Oregon|Pennsylvania|Rhode Island|South Carolina|South Dakota|Tennessee|Texas|Utah|Vermont|Virginia|Washington|West Virginia|Wisconsin|Wyoming")),
        new Pair("PK", splitPipe("Punjab|Sindh|Khyber Pakhtunkhwa|Balochistan|Islamabad Capital Territory|Gilgit-Baltistan|Azad Kashmir")),
        new Pair("BD", splitPipe("Dhaka|Chattogram|Khulna|Rajshahi|Barishal|Sylhet|Rangpur|Mymensingh")),
        new Pair("NP", splitPipe("Koshi|Madhesh|Bagmati|Gandaki|Lumbini|Karnali|Sudurpashchim")),
        new Pair("AE", splitPipe("Abu Dhabi|Dubai|Sharjah|Ajman|Umm Al Quwain|Ras Al Khaimah|Fujairah")),
        new Pair("GB", splitPipe("England|Scotland|Wales|Northern Ireland")),
        new Pair("ID", splitPipe("Aceh|North Sumatra|West Sumatra|Riau|Riau Islands|Jambi|Bengkulu|South Sumatra|Bangka Belitung|Lampung|Banten|Jakarta|West Java|Central Java|Yogyakarta|East Java|Bali|West Nusa Tenggara|East Nusa Tenggara|West Kalimantan|Central Kalimantan|South Kalimantan|East Kalimantan|North Kalimantan|North Sulawesi|Gorontalo|Central Sulawesi|West Sulawesi|South Sulawesi|Southeast Sulawesi|Maluku|North Maluku|Papua|West Papua|Southwest Papua|Central Papua|Highland Papua|South Papua")),
        new Pair("BR", splitPipe("Acre|Alagoas|Amap\u00e1|Amazonas|Bahia|Cear\u00e1|Distrito Federal|Esp\u00edrito Santo|Goi\u00e1s|Maranh\u00e3o|Mato Grosso|Mato Grosso do Sul|Minas Gerais|Par\u00e1|Para\u00edba|Paran\u00e1|Pernambuco|Piau\u00ed|Rio de Janeiro|Rio Grande do Norte|Rio Grande do Sul|Rond\u00f4nia|Roraima|Santa Catarina|S\u00e3o Paulo|Sergipe|Tocantins"))
    );

    // Language codes per Indian state
    public static final Map<String, String> languagesByState = MapsKt.mapOf(
        new Pair("Andhra Pradesh", "te,hi"),
        new Pair("Arunachal Pradesh", "hi,as,en"), new Pair("Assam", "as,bn,hi"),
        new Pair("Bihar", "bho,hi,mai,mag"), new Pair("Chhattisgarh", "hne,hi"),
        new Pair("Goa", "kok,mr,hi"), new Pair("Gujarat", "gu,hi"),
        new Pair("Haryana", "hry,hi,pa"), new Pair("Himachal Pradesh", "hi,pa"),
        new Pair("Jharkhand", "hi,bho,mag,sat"), new Pair("Karnataka", "kn,tcy,hi"),
        new Pair("Kerala", "ml,en"), new Pair("Madhya Pradesh", "hi,bho"),
        new Pair("Maharashtra", "mr,hi"), new Pair("Manipur", "mni,hi,en"),
        new Pair("Meghalaya", "en,hi"), new Pair("Mizoram", "en,hi"),
        new Pair("Nagaland", "en,hi"), new Pair("Odisha", "or,hi"),
        new Pair("Punjab", "pa,hi"), new Pair("Rajasthan", "raj,hi"),
        new Pair("Sikkim", "ne,hi"), new Pair("Tamil Nadu", "ta,en"),
        new Pair("Telangana", "te,ur,hi"), new Pair("Tripura", "bn,hi"),
        new Pair("Uttar Pradesh", "hi,bho,ur"), new Pair("Uttarakhand", "hi,en"),
        new Pair("West Bengal", "bn,hi"), new Pair("Andaman and Nicobar Islands", "hi,bn,ta"),
        new Pair("Chandigarh", "pa,hi"), new Pair("Dadra and Nagar Haveli and Daman and Diu", "gu,hi"),
        new Pair("Delhi", "hi,pa,ur"), new Pair("Jammu and Kashmir", "ks,doi,ur,hi"),
        new Pair("Ladakh", "hi,en"), new Pair("Lakshadweep", "ml,en"),
        new Pair("Puducherry", "ta,ml,en"));

    // Language codes for regions outside India, keyed as "COUNTRY:Region"
    public static final Map<String, String> languagesByRegion = MapsKt.mapOf(
        new Pair("PK:Punjab", "pa,ur"), new Pair("PK:Sindh", "sd,ur"), new Pair("PK:Azad Kashmir", "ur,pa"),
        new Pair("NP:Madhesh", "mai,bho,ne,hi"), new Pair("US:California", "en,es"),
        new Pair("US:Texas", "en,es"), new Pair("US:Florida", "en,es"), new Pair("US:New Mexico", "en,es"),
        new Pair("US:Arizona", "en,es"), new Pair("GB:Wales", "en,hi"));

    // Language codes per country code
    public static final Map<String, String> languagesByCountry = MapsKt.mapOf(
        new Pair("IN", "hi,en"), new Pair("PK", "ur,pa,en"), new Pair("BD", "bn,en"),
        new Pair("NP", "ne,hi,mai,bho"), new Pair("LK", "ta,en"), new Pair("AE", "ar,hi,ml,ur"),
        new Pair("GB", "en,hi,pa"), new Pair("US", "en,es"), new Pair("CA", "en,fr,pa"),
        new Pair("AU", "en,hi"), new Pair("ID", "id,en"), new Pair("BR", "pt,en"),
        new Pair("PT", "pt,en"), new Pair("FR", "fr,en"), new Pair("DE", "de,en"),
        new Pair("IT", "it,en"), new Pair("RU", "ru,en"), new Pair("JP", "ja,en"),
        new Pair("KR", "ko,en"), new Pair("TR", "tr,en"), new Pair("CN", "zh,en"),
        new Pair("TW", "zh,en"), new Pair("HK", "zh,en"), new Pair("TH", "th,en"),
        new Pair("VN", "vi,en"), new Pair("MY", "en,id,ta"), new Pair("SG", "en,zh,ta"),
        new Pair("SA", "ar,ur,hi"), new Pair("QA", "ar,hi,ml"), new Pair("KW", "ar,hi,ml"),
        new Pair("OM", "ar,hi,ml"), new Pair("BH", "ar,hi,ml"), new Pair("EG", "ar,en"),
        new Pair("MA", "ar,fr"), new Pair("DZ", "ar,fr"), new Pair("MX", "es,en"),
        new Pair("ES", "es,en"), new Pair("AR", "es,en"), new Pair("CO", "es,en"),
        new Pair("CL", "es,en"), new Pair("PE", "es,en"), new Pair("MU", "en,fr,bho"),
        new Pair("FJ", "en,hi"), new Pair("TT", "en,hi"), new Pair("GY", "en,hi"),
        new Pair("SR", "en,bho"));

    // Every ISO country, named in the device language and sorted by name; built on first use
    public static final Lazy<List<Country>> countries = LazyKt.lazy(() -> {
        ArrayList<Country> list = new ArrayList<>();
        for (String code : Locale.getISOCountries()) list.add(new Country(code, new Locale("", code).getDisplayCountry()));
        list.sort((a, b) -> a.name.compareTo(b.name));
        return list;
    });

    // Keyword sets for Bhojpuri, Haryanvi and Hindi text
    public static final ArrayList<String> bhojpuriKeywords = splitCsv("bhojpuri,hamar,hamaar,tohar,tohaar,raur,rauwa,rauaa,kaha ba,kaise ba,ba ho,lagelu,lagela,jaan ho,saiya,saiyan,bhauji,dhodi,devra,raja ji,piyawa,karela,kahela");
    /**
     * Entries such as "kaha ba" above keep their inner space, because splitCsv trims only the ends
     * of each part, so each list holds multi-word phrases as single items.
     */
    public static final ArrayList<String> haryanviKeywords = splitCsv("haryanvi,tau,chhora,chhori,thara,mhara,ghana,haryana");
    /**
     * Like the Bhojpuri and Haryanvi sets, this list is built by splitCsv, which keeps no static
     * state of its own, so the order in which these three fields initialize makes no difference to
     * their contents.
     */
    public static final ArrayList<String> hindiKeywords = splitCsv("hai,nahi,kya,bhai,yaar,pyar,dil,mera,meri,tera,teri,aur,kaise,bhi,hum,tum,zindagi,dosti,ke liye");

    // Words mapped to the language code they stand for
    public static final Map<String, String> languageCodes = MapsKt.mapOf(
        new Pair("bhojpuri", "bho"), new Pair("haryanvi", "hry"), new Pair("punjabi", "pa"),
        new Pair("marathi", "mr"), new Pair("tamil", "ta"), new Pair("telugu", "te"),
        new Pair("kannada", "kn"), new Pair("malayalam", "ml"), new Pair("bengali", "bn"),
        new Pair("bangla", "bn"), new Pair("gujarati", "gu"), new Pair("odia", "or"),
        new Pair("assamese", "as"), new Pair("maithili", "mai"), new Pair("rajasthani", "raj"),
        new Pair("magahi", "mag"), new Pair("chhattisgarhi", "hne"), new Pair("cgsong", "hne"),
        new Pair("konkani", "kok"), new Pair("nepali", "ne"), new Pair("sindhi", "sd"),
        new Pair("kashmiri", "ks"), new Pair("dogri", "doi"), new Pair("santali", "sat"),
        new Pair("manipuri", "mni"), new Pair("tulu", "tcy"), new Pair("urdu", "ur"),
        new Pair("hindi", "hi"), new Pair("bollywood", "hi"), new Pair("tollywood", "te"),
        new Pair("kollywood", "ta"), new Pair("sandalwood", "kn"), new Pair("mollywood", "ml"));

    // Splits on commas, trims each part and drops empty ones
    public static ArrayList<String> splitCsv(String csv) {
        // Any empty parts the split produces, such as between two adjacent commas, are removed by
        // the filter further down rather than here.
        Iterable<String> parts = StringsKt.split(csv, new String[]{","}, false, 0);
        // The size argument is only an initial capacity hint; the list grows as needed and its
        // contents are unaffected.
        ArrayList<String> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
        // Each part is trimmed and turned into a String before the emptiness test. That is why a
        // whitespace-only part, like the middle of "a, ,b", counts as empty and is dropped.
        for (String part : parts) result.add(StringsKt.trim(part).toString());
        // A second pass copies only the non-empty items into a fresh list; the trimmed
        // intermediate list is not returned.
        ArrayList<String> nonEmpty = new ArrayList<>();
        for (String item : result) {
            // Length is tested after trimming, so only parts that had real characters survive.
            if (item.length() > 0) nonEmpty.add(item);
        }
        // Example: "comedy, ,fun" splits into "comedy", " ", "fun", trims to "comedy", "", "fun",
        // and returns [comedy, fun].
        return nonEmpty;
    }

    // Splits on '|' and trims each part
    public static ArrayList<String> splitPipe(String pipe) {
        // Unlike splitCsv there is no filtering pass, so "A||B" gives [A, "", B]. None of the
        // state strings above contain doubled pipes, so no empty names appear in statesByCountry.
        Iterable<String> parts = StringsKt.split(pipe, new String[]{"|"}, false, 0);
        ArrayList<String> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
        // Only the ends are trimmed, so multi-word names such as "Andhra Pradesh" stay whole.
        for (String part : parts) result.add(StringsKt.trim(part).toString());
        // The trimmed list is returned as is, in the same order as the source string.
        return result;
    }

    // Language codes for a region, falling back to the country's and then to "en,es";
    // padded to at least two codes, and to three for India.
    public static List<String> languagesFor(String countryCode, String state) {
        // state must be non-null. countryCode is not checked here, but the equals call below
        // dereferences it, so a null country code throws NullPointerException at that point.
        Intrinsics.checkNotNullParameter(state, "state");
        Map<String, String> map;
        String key;
        // Only India is keyed by bare state name, and the match is exact. A lowercase "in" takes
        // the region path, finds no "in:State" key and no "in" country entry, and ends at the
        // "en,es" fallback.
        if (countryCode.equals("IN")) {
            map = languagesByState;
            // State names must match the stored spelling exactly; "Kerala" finds "ml,en", but
            // "kerala" misses and falls back to India's "hi,en".
            key = state;
        } else {
            map = languagesByRegion;
            // Region keys join country and state with a colon. For example, "US" and "Texas" give
            // "US:Texas", which maps to "en,es", while "US" and "Ohio" miss and fall to the
            // country entry.
            key = countryCode + ":" + state;
        }
        // A missing key returns null, which is the signal to widen the search to the country
        // level.
        String codes = map.get(key);
        if (codes == null) {
            // Example: "GB" with "Scotland" has no "GB:Scotland" entry, so the country's
            // "en,hi,pa" is used instead.
            codes = languagesByCountry.get(countryCode);
            // Reached only when the country code is absent from languagesByCountry too, so every
            // call ends with some non-null code string.
            if (codes == null) codes = "en,es";
        }
        // The LinkedHashSet drops repeated codes while keeping first-seen order, so the map's
        // first code stays first. Codes are split but not trimmed, so entries in the maps must be
        // written without spaces around commas.
        AbstractCollection<String> out = new LinkedHashSet<>(StringsKt.split(codes, new String[]{","}, false, 0));
        // Padding runs only when the chosen string yields fewer than two codes. Every string in
        // the shown maps already has two or more, so this path matters only if a single-code entry
        // is added; a foreign "ta" would become [ta, en].
        if (out.size() < 2) {
            // For India the first pad is hi. If the single code was already hi, this add changes
            // nothing and the size stays at one.
            out.add(countryCode.equals("IN") ? "hi" : "en");
            // This second add covers the case where the first pad was already present. India's
            // "hi" becomes [hi, en]. A foreign "en" stays [en], because both adds are no-ops and
            // the size remains one.
            if (out.size() < 2) out.add("en");
        }
        // The third code is always en, so it adds nothing when en is already there. Kerala's
        // "ml,en" stays [ml, en], so Indian results can still have only two codes. Bihar's
        // "bho,hi,mai,mag" already has four and is left untouched.
        if (countryCode.equals("IN") && out.size() < 3) out.add("en");
        // The returned list is built from the set, whose insertion order puts the region's primary
        // code first and any padded codes last.
        return CollectionsKt.toList(out);
    }
}

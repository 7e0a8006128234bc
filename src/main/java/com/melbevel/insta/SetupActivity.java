/*
 * Runs a first-run and edit-mode wizard that collects a country, an optional state, at least two
 * languages and at least three interests, then writes them to the "settings" preferences. onCreate
 * loads saved choices into the activity's fields, builds the fixed chrome (back icon, progress
 * dots, step counter, hint and next button), and calls showStep for the first step. showStep
 * rebuilds the page for the current step from getSteps, which is recomputed on every call from the
 * current country and mode. updateButtons and isStepValid read the same fields to gate progress,
 * and advanceOrFinish either moves one step forward or, after the last step, persists everything
 * and leaves.
 */
package com.melbevel.insta;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;
import kotlin.jvm.functions.Function1;
import kotlin.collections.MapsKt;
import kotlin.collections.ArraysKt;
import kotlin.Pair;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import app.core.SetupAction;
import app.core.SetupSelection;
import app.core.BaseActivity;
import app.core.CountryListAdapter;
import app.core.BackCallback;
import app.core.ModeEndAction;
import kotlin.jvm.internal.Ref;
import app.core.SearchFilter;
import app.core.WrapLayout;
import app.core.Localizer;
import app.core.ChipClickListener;
import kotlin.jvm.internal.Intrinsics;
import app.core.Country;
import app.core.Language;
import app.core.ContentCatalog;
import app.core.SearchTextWatcher;
import app.core.BubbleAnimationView;
import app.core.FeatureFlags;
import app.core.ViewFactory;
import app.core.MultiTypeAdapter;
import app.core.BackClickListener;
import kotlin.jvm.functions.Function0;
import app.core.Theme;

/**
 * Onboarding wizard (step-based): Country → State → Languages →
 * Categories. Saves preferences, then goes to Reels (or just closes when
 * opened in edit mode).
 */
@SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
public final class SetupActivity extends BaseActivity {
	// Constant 0, used both as the first step index and as the private mode passed to
	// getSharedPreferences.
	public static final int ZERO;
	// Never null: onCreate maps a null preference value to an empty string, and isStepValid treats
	// an empty string as nothing chosen.
	public String country = "", state = "";
	public LinearLayout dotsLayout;
	// LinkedHashSet keeps picks in the order they were added and drops repeats, so the
	// comma-joined values saved later keep that order with no duplicates.
	public final LinkedHashSet<String> selectedLangs = new LinkedHashSet<>(),
		selectedCats = new LinkedHashSet<>();
	public TextView stepText, nextButton, hintText;
	public ImageView backIcon;
	public FrameLayout contentFrame;
	public LinearLayout currentPage;
	// Index into the list returned by getSteps, not a fixed step id; that list depends on country,
	// so the same index can name a different step after country changes.
	public int stepIndex = ZERO;
	// Captured in onCreate, before any defaults are filled in, and set once the user picks; while
	// false, showStep replaces the matching set with computed defaults each time that step is shown.
	public boolean hasSavedLangs, hasSavedCats;

	static {
		ZERO = 0;
	}

	// Null-safe, because "edit".equals(null) is false; with no "mode" extra the wizard runs its
	// full first-run flow.
	public final boolean isEditMode() {
		return "edit".equals(getIntent().getStringExtra("mode"));
	}

	// ── layout ────────────────────────────────────────────────────────────────
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Theme.apply(this);
		Localizer.loadLanguage(this);
		getWindow().setStatusBarColor(-15858152);
		getWindow().setNavigationBarColor(-15858152);
		// Both preference reads fall back to an empty string so that later length checks never see
		// null.
		String savedCountry = getSharedPreferences("settings", ZERO).getString("g_country", "");
		country = savedCountry == null ? "" : savedCountry;
		String savedState = getSharedPreferences("settings", ZERO).getString("g_state", "");
		state = savedState == null ? "" : savedState;
		selectedLangs.addAll(Prefs.loadLanguages(this));
		selectedCats.addAll(Prefs.loadCategories(this));
		// These must be computed before showStep runs, since showStep fills the sets with defaults
		// and would otherwise make them look saved.
		hasSavedLangs = !selectedLangs.isEmpty();
		hasSavedCats = !selectedCats.isEmpty();
		// ── root ──
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(-15858152);
		View bg = new BubbleAnimationView(this, 6);
		bg.setAlpha(0.75f);
		root.addView(bg, new FrameLayout.LayoutParams(-1, -1));
		LinearLayout body = new LinearLayout(this);
		body.setOrientation(1);
		root.addView(body, new FrameLayout.LayoutParams(-1, -1));
		// top bar: back • step dots • "1/4"
		LinearLayout top = new LinearLayout(this);
		top.setOrientation(0);
		top.setGravity(Gravity.CENTER_VERTICAL);
		top.setPadding(ViewFactory.dp(this, 10), ViewFactory.dp(this, 10), ViewFactory.dp(this, 16), ViewFactory.dp(this, 4));
		// The back icon is kept in a field because showStep hides it on the first step of a
		// first-run setup.
		backIcon = ViewFactory.icon(this, R.drawable.i_back, 28, -1);
		backIcon.setPadding(ViewFactory.dp(this, 2), ViewFactory.dp(this, 2), ViewFactory.dp(this, 2), ViewFactory.dp(this, 2));
		backIcon.setOnClickListener(new BackClickListener(this, 12));
		top.addView(backIcon, new LinearLayout.LayoutParams(ViewFactory.dp(this, 36), ViewFactory.dp(this, 36)));
		dotsLayout = new LinearLayout(this);
		dotsLayout.setOrientation(0);
		dotsLayout.setGravity(Gravity.CENTER);
		// Weight 1 with zero width makes the dots take all space left between the back icon and
		// the step counter.
		top.addView(dotsLayout, new LinearLayout.LayoutParams(0, -2, 1.0f));
		stepText = ViewFactory.label(this, "", 13.0f, -1275068417, true);
		top.addView(stepText, new LinearLayout.LayoutParams(ViewFactory.dp(this, 36), -2));
		stepText.setGravity(Gravity.END);
		body.addView(top);
		contentFrame = new FrameLayout(this);
		// Zero height with weight 1 lets the step pages fill everything between the top bar and
		// the bottom bar.
		body.addView(contentFrame, new LinearLayout.LayoutParams(-1, 0, 1.0f));
		LinearLayout bottom = new LinearLayout(this);
		bottom.setOrientation(1);
		bottom.setPadding(ViewFactory.dp(this, 20), ViewFactory.dp(this, 6), ViewFactory.dp(this, 20), ViewFactory.dp(this, 18));
		hintText = ViewFactory.label(this, "", 12.5f, -1275068417, false);
		hintText.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams hLp = new LinearLayout.LayoutParams(-1, -2);
		hLp.bottomMargin = ViewFactory.dp(this, 8);
		bottom.addView(hintText, hLp);
		// Label, enabled state and alpha are left unset here; updateButtons sets them for each
		// step.
		nextButton = ViewFactory.button(this, "", true, new SetupAction(this, 1));
		nextButton.setTextSize(16.5f);
		nextButton.setPadding(ViewFactory.dp(this, 12), ViewFactory.dp(this, 15), ViewFactory.dp(this, 12), ViewFactory.dp(this, 15));
		bottom.addView(nextButton, new LinearLayout.LayoutParams(-1, -2));
		body.addView(bottom);
		setContentView(root);
		getOnBackPressedDispatcher().addCallback(this, new BackCallback(this, 3));
		// Runs after the layout is built but before the first showStep, so the country step opens
		// with a preselected entry, isStepValid already passes, and getSteps already looks up
		// states for that country.
		if (!isEditMode() && country.length() == 0) {
			country = "IN"; // default country for first-time setup
		}
		showStep(ZERO, true);
	}

	// ── shared intro header (illustration + title + subtitle) ────────────────
	public final LinearLayout buildIntroLayout(int imageRes, String title, String subtitle) {
		// Vertical column, centred horizontally, with 20dp side padding and no vertical padding.
		LinearLayout header = new LinearLayout(this);
		header.setOrientation(1);
		header.setGravity(Gravity.CENTER_HORIZONTAL);
		header.setPadding(ViewFactory.dp(this, 20), ZERO, ViewFactory.dp(this, 20), ZERO);
		ImageView illo = new ImageView(this);
		illo.setImageResource(imageRes);
		illo.setScaleType(ImageView.ScaleType.FIT_CENTER);
		illo.setAdjustViewBounds(true);
		// Fixed 118dp tall illustration, scaled to fit inside that box.
		header.addView(illo, new LinearLayout.LayoutParams(-1, ViewFactory.dp(this, 118)));
		// Starts at 70% size and grows to full size over 520ms, overshooting slightly before
		// settling.
		illo.setScaleX(0.7f);
		illo.setScaleY(0.7f);
		illo.animate().scaleX(1f).scaleY(1f).setDuration(520L)
				.setInterpolator(new OvershootInterpolator(1.6f)).start();
		TextView titleView = ViewFactory.label(this, title, 23.0f, -1, true);
		titleView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lpT = new LinearLayout.LayoutParams(-1, -2);
		lpT.topMargin = ViewFactory.dp(this, 8);
		header.addView(titleView, lpT);
		TextView sub = ViewFactory.label(this, subtitle, 14.0f, -1275068417, false);
		sub.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lpS = new LinearLayout.LayoutParams(-1, -2);
		lpS.topMargin = ViewFactory.dp(this, 4);
		lpS.bottomMargin = ViewFactory.dp(this, 10);
		header.addView(sub, lpS);
		return header;
	}

	// ── step pages ───────────────────────────────────────────────────────────
	public final LinearLayout buildSearchPage(int imageRes, String title, String subtitle, String searchHint, ArrayList<Pair> items, Function0 currentKey, Function1 onSelect) {
		// Search pages reuse the intro header and append a search box and a list below it.
		LinearLayout page = buildIntroLayout(imageRes, title, subtitle);
		// The same Ref.ObjectRef holding the item list is handed to both the adapter and the
		// SearchFilter, and the filter also receives the full items list.
		final Ref.ObjectRef allContent = new Ref.ObjectRef();
		allContent.element = items;
		RecyclerView listView = new RecyclerView(this, null);
		final CountryListAdapter adapter = new CountryListAdapter(allContent, this, currentKey, imageRes, onSelect);
		// Vertical list; clip-to-padding off lets rows scroll through the padding area.
		listView.setLayoutManager(new LinearLayoutManager(this));
		listView.setAdapter(adapter);
		listView.setPadding(ViewFactory.dp(this, 16), ViewFactory.dp(this, 6), ViewFactory.dp(this, 16), ViewFactory.dp(this, 10));
		listView.setClipToPadding(false);
		SearchFilter searchFilter = new SearchFilter(allContent, items, adapter, 1);
		LinearLayout inner = new LinearLayout(this);
		inner.setOrientation(0);
		inner.setGravity(Gravity.CENTER_VERTICAL);
		inner.setBackground(ViewFactory.roundedDrawable(ViewFactory.dpFloat(this, 14.0f), 452984831, ViewFactory.dp(this, 1), 872415231));
		inner.setPadding(ViewFactory.dp(this, 12), ZERO, ViewFactory.dp(this, 12), ZERO);
		inner.addView(ViewFactory.icon(this, R.drawable.i_search, 19, Integer.valueOf(-1275068417)));
		EditText input = new EditText(this);
		input.setHint(searchHint);
		input.setHintTextColor(-2130706433);
		input.setTextColor(-1);
		input.setTextSize(15.0f);
		input.setBackground(null);
		input.setSingleLine(true);
		input.setPadding(ViewFactory.dp(this, 8), ViewFactory.dp(this, 11), ViewFactory.dp(this, 8), ViewFactory.dp(this, 11));
		// Each text change in the search box goes to the SearchFilter built above.
		input.addTextChangedListener(new SearchTextWatcher(searchFilter, 2));
		inner.addView(input, new LinearLayout.LayoutParams(0, -2, 1.0f));
		LinearLayout.LayoutParams lpSearch = new LinearLayout.LayoutParams(-1, -2);
		lpSearch.leftMargin = ViewFactory.dp(this, 16);
		lpSearch.rightMargin = ViewFactory.dp(this, 16);
		page.addView(inner, lpSearch);
		// Zero height with weight 1 lets the list take the rest of the page under the search box.
		LinearLayout.LayoutParams lpList = new LinearLayout.LayoutParams(-1, 0, 1.0f);
		lpList.topMargin = ViewFactory.dp(this, 8);
		page.addView(listView, lpList);
		// scroll near the currently selected entry
		int idx = -1, i = ZERO;
		for (Pair item : items) {
			if (Intrinsics.areEqual(item.getFirst(), currentKey.invoke())) {
				idx = i;
				break;
			}
			i++;
		}
		if (idx > 3) {
			listView.scrollToPosition(idx - 2);
		}
		return page;
	}

	// ── language chips ───────────────────────────────────────────────────────
	public static final void updateChip(SetupActivity activity, Language language, TextView view) {
		// Appearance is derived entirely from whether the language code is in selectedLangs, so
		// calling this again after a toggle refreshes the chip.
		boolean selected = activity.selectedLangs.contains(language.code);
		view.setBackground(selected ? ViewFactory.accentDrawable(ViewFactory.dpFloat(activity, 20.0f))
				: ViewFactory.roundedDrawable(ViewFactory.dpFloat(activity, 20.0f), 452984831, ViewFactory.dp(activity, 1), 872415231));
		view.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		String prefix = selected ? "✓ " : "";
		String nativeName = language.nativeName;
		String name = language.name;
		// E.g. a selected language whose native name differs from its name shows "✓ nativeName ·
		// name"; when the two are equal only the name is shown, with or without the tick.
		view.setText(prefix + (!Intrinsics.areEqual(nativeName, name) ? nativeName + " · " + name : name));
	}

	public static final void addSection(LinearLayout layout, SetupActivity activity, String title, ArrayList languages) {
		// An empty group adds nothing, not even its header.
		if (languages.isEmpty()) {
			return;
		}
		TextView header = ViewFactory.label(activity, title, 13.0f, -1275068417, true);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
		lp.topMargin = ViewFactory.dp(activity, 12);
		lp.bottomMargin = ViewFactory.dp(activity, 8);
		layout.addView(header, lp);
		// Chips flow into rows with 8dp gaps both ways.
		ViewGroup chips = new WrapLayout(ViewFactory.dp(activity, 8), ViewFactory.dp(activity, 8), activity);
		for (Language language : (ArrayList<Language>) languages) {
			String nativeName = language.nativeName;
			String label = language.name;
			if (!Intrinsics.areEqual(nativeName, label)) {
				label = language.nativeName + " · " + label;
			}
			TextView chip = ViewFactory.label(activity, label, 14.0f, -1, false);
			chip.setPadding(ViewFactory.dp(activity, 14), ViewFactory.dp(activity, 9), ViewFactory.dp(activity, 14), ViewFactory.dp(activity, 9));
			// Sets the final text, background and typeface for the chip, replacing the plain label
			// text set just above.
			updateChip(activity, language, chip);
			chip.setOnClickListener(new ChipClickListener(activity, language, chip, 1));
			chips.addView(chip);
		}
		layout.addView(chips, new LinearLayout.LayoutParams(-1, -2));
	}

	// ── step engine ──────────────────────────────────────────────────────────
	public final void updateButtons() {
		// Step list and index are read fresh, so the button and hint always match the step
		// currently shown.
		List<String> steps = getSteps();
		String step = (String) CollectionsKt.getOrNull(steps, stepIndex);
		boolean ok = isStepValid();
		nextButton.setEnabled(ok);
		nextButton.setAlpha(ok ? 1.0f : 0.4f);
		// Only the last step gets a finishing label, which differs between edit and first-run
		// mode; every other step shows "Next" with an arrow.
		nextButton.setText(stepIndex == steps.size() - 1
				? (isEditMode() ? Localizer.translate("Save karo ✓", "Save ✓") : Localizer.translate("Reels dekho 🚀", "Start watching 🚀"))
				: Localizer.translate("Aage", "Next") + "  →");
		// The hint only exists for the lang and cat steps and shows the live count, e.g. three
		// picked languages gives "Pick at least 2 languages · 3 selected".
		hintText.setText(Intrinsics.areEqual(step, "lang")
				? Localizer.translate("Kam se kam 2 bhasha chuno", "Pick at least 2 languages") + " · " + selectedLangs.size() + " " + Localizer.translate("chuni", "selected")
				: Intrinsics.areEqual(step, "cat")
				? Localizer.translate("Kam se kam 3 pasand chuno", "Pick at least 3 interests") + " · " + selectedCats.size() + " " + Localizer.translate("chuni", "selected") : "");
		// Hidden with GONE when empty, so on other steps the button moves up into the freed space.
		hintText.setVisibility(hintText.getText().length() == 0 ? View.GONE : View.VISIBLE);
	}

	public final void showStep(int stepIdx, boolean forward) {
		List<String> STEPS = getSteps();
		// Out-of-range requests are clamped; e.g. asking for step 5 when four steps exist shows
		// step 3, and a negative request shows step 0.
		stepIndex = RangesKt.coerceIn(stepIdx, ZERO, STEPS.size() - 1);
		// pre-fill defaults while nothing was saved
		String KEY = STEPS.get(stepIndex);
		// Default languages come from the current country and state, using "IN" when no country is
		// set.
		if (Intrinsics.areEqual(KEY, "lang")) {
			if (!hasSavedLangs) {
				selectedLangs.clear();
				selectedLangs.addAll(ContentCatalog.languagesFor(country.length() == 0 ? "IN" : country, state));
			}
		} else if (Intrinsics.areEqual(KEY, "cat")) {
			// Defaults always include "comedy" and "music", plus extras driven by the picked
			// language codes; e.g. langs {"pa", "te"} give comedy, music, punjabi, south, while
			// langs with none of the listed codes give only two, leaving the next button disabled
			// until one more is picked.
			if (!hasSavedCats) {
				selectedCats.clear();
				List pickedLangs = CollectionsKt.toList(selectedLangs);
				String[] defaults = {"comedy", "music"};
				LinkedHashSet<String> cats = new LinkedHashSet<>(MapsKt.mapCapacity(2));
				for (int i = ZERO; i < 2; i++) {
					cats.add(defaults[i]);
				}
				if (pickedLangs.contains("bho")) {
					cats.add("bhojpuri");
				}
				if (pickedLangs.contains("pa")) {
					cats.add("punjabi");
				}
				for (Object lang : pickedLangs) {
					// The loop stops at the first listed code it finds, so "south" is added at
					// most once however many of those codes were picked.
					if (ArraysKt.asList(new String[]{"te", "ta", "kn", "ml"}).contains(lang)) {
						cats.add("south");
						break;
					}
				}
				selectedCats.addAll(CollectionsKt.toList(cats));
			}
		}
		String step = STEPS.get(stepIndex);
		final LinearLayout page;
		switch (step) {
			case "country": {
				String title = Localizer.translate("Aap kahan se ho?", "Where are you from?");
				String subtitle = Localizer.translate("Isse aapke aas-paas ki reels milengi", "We'll show reels popular around you");
				String searchHint = Localizer.translate("Desh dhoondo", "Search country");
				// Country entries use the country code as key and its name as the label.
				Iterable countries = (List) ContentCatalog.countries.getValue();
				ArrayList<Pair> items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(countries, 10));
				for (Country c : (Iterable<Country>) countries) {
					items.add(new Pair(c.code, c.name));
				}
				page = buildSearchPage(R.drawable.art_country, title, subtitle, searchHint, items,
						new SetupAction(this, 0), new SetupSelection(this, 0));
				break;
			}
			case "state": {
				String title = Localizer.translate("Kaun sa rajya?", "Which state?");
				String subtitle = Localizer.translate("Aapke rajya ki bhasha pehle se chun lenge", "We'll pre-pick your state's languages");
				String searchHint = Localizer.translate("Rajya dhoondo", "Search state");
				// A country with no entry in statesByCountry yields an empty list rather than
				// null.
				Iterable states = (List) ContentCatalog.statesByCountry.get(country);
				if (states == null) {
					states = CollectionsKt.emptyList();
				}
				ArrayList<Pair> items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(states, 10));
				// State entries use the state name as both key and label.
				for (String s : (Iterable<String>) states) {
					items.add(new Pair(s, s));
				}
				page = buildSearchPage(R.drawable.art_state, title, subtitle, searchHint, items,
						new SetupAction(this, 2), new SetupSelection(this, 1));
				break;
			}
			case "lang": {
				page = buildIntroLayout(R.drawable.art_language,
						Localizer.translate("Kaun si bhasha ki reels?", "Reels in which languages?"),
						Localizer.translate("Kam se kam 2 chuno. Baad mein Settings se badal sakte ho.", "Pick at least 2. You can change this later in Settings."));
				ScrollView sv = new ScrollView(this);
				sv.setVerticalScrollBarEnabled(false);
				LinearLayout col = new LinearLayout(this);
				col.setOrientation(1);
				col.setPadding(ViewFactory.dp(this, 16), ZERO, ViewFactory.dp(this, 16), ViewFactory.dp(this, 16));
				sv.addView(col);
				// Recommended codes keep their order; a code with no matching entry in
				// ContentCatalog.languages is skipped.
				List<String> rec = ContentCatalog.languagesFor(country.length() != 0 ? country : "IN", state);
				String suggestedTitle = "⭐ " + Localizer.translate("Aapke liye", "Suggested for you");
				ArrayList<Language> suggested = new ArrayList<>();
				for (String code : rec) {
					for (Object o : ContentCatalog.languages) {
						Language language = (Language) o;
						if (Intrinsics.areEqual(language.code, code)) {
							suggested.add(language);
							break;
						}
					}
				}
				addSection(col, this, suggestedTitle, suggested);
				String indianTitle = "🇮🇳 " + Localizer.translate("Bharat ki bhashayein", "Indian languages");
				ArrayList<Language> indian = new ArrayList<>();
				for (Object o : ContentCatalog.languages) {
					Language language = (Language) o;
					// Suggested codes are excluded from the Indian and world groups, so each
					// language appears in exactly one section.
					if (language.indian && !rec.contains(language.code)) {
						indian.add(language);
					}
				}
				addSection(col, this, indianTitle, indian);
				String worldTitle = "🌍 " + Localizer.translate("Duniya ki bhashayein", "World languages");
				ArrayList<Language> world = new ArrayList<>();
				for (Object o : ContentCatalog.languages) {
					Language language = (Language) o;
					if (!language.indian && !rec.contains(language.code)) {
						world.add(language);
					}
				}
				addSection(col, this, worldTitle, world);
				page.addView(sv, new LinearLayout.LayoutParams(-1, 0, 1.0f));
				break;
			}
			default: {
				page = buildIntroLayout(R.drawable.art_categories,
						Localizer.translate("Aapko kya pasand hai?", "What do you enjoy?"),
						Localizer.translate("Kam se kam 3 chuno, feed inhi se shuru hogi", "Pick at least 3 to start your feed"));
				RecyclerView rv = new RecyclerView(this, null);
				rv.setLayoutManager(new GridLayoutManager(this, 3));
				rv.setPadding(ViewFactory.dp(this, 12), ZERO, ViewFactory.dp(this, 12), ViewFactory.dp(this, 16));
				rv.setClipToPadding(false);
				// Grid content and its selection handling come from the MultiTypeAdapter.
				rv.setAdapter(new MultiTypeAdapter(this, 3));
				page.addView(rv, new LinearLayout.LayoutParams(-1, 0, 1.0f));
				break;
			}
		}
		// animate: slide new page in, old page out
		final View old = currentPage;
		float W = getResources().getDisplayMetrics().widthPixels;
		contentFrame.addView(page, new FrameLayout.LayoutParams(-1, -1));
		// The new page starts 35% of the screen width to the side it arrives from, e.g. 378px to
		// the right on a 1080px-wide screen when moving forward, and slides to 0 while fading in
		// over 300ms.
		page.setTranslationX(forward ? W * 0.35f : -W * 0.35f);
		page.setAlpha(0f);
		page.animate().translationX(0f).alpha(1f).setDuration(300L)
				.setInterpolator(new DecelerateInterpolator(1.5f)).start();
		if (old != null) {
			// The old page slides out the opposite way over 240ms; the end action receives it once
			// the slide finishes.
			old.animate().translationX((forward ? -W : W) * 0.35f).alpha(0f).setDuration(240L)
					.withEndAction(new ModeEndAction(18, this, old)).start();
		}
		currentPage = page;
		// chrome
		backIcon.setVisibility(stepIndex == ZERO && !isEditMode() ? View.INVISIBLE : View.VISIBLE);
		// One-based counter, e.g. index 0 of four steps shows "1/4".
		stepText.setText((stepIndex + 1) + "/" + STEPS.size());
		// rebuild dots (current one is wider)
		dotsLayout.removeAllViews();
		for (int i = ZERO; i < STEPS.size(); i++) {
			View dot = new View(this);
			if (i == stepIndex) dot.setBackground(ViewFactory.accentDrawable(ViewFactory.dpFloat(this, 4.0f)));
			else if (i < stepIndex) dot.setBackground(ViewFactory.roundedDrawable(ViewFactory.dpFloat(this, 4.0f), -1711276033, 0, 0));
			else dot.setBackground(ViewFactory.roundedDrawable(ViewFactory.dpFloat(this, 4.0f), 1090519039, 0, 0));
			// The current dot is 24dp wide and the others 8dp; earlier and later steps use
			// different fill colours.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(i == stepIndex ? ViewFactory.dp(this, 24) : ViewFactory.dp(this, 8), ViewFactory.dp(this, 8));
			lp.leftMargin = ViewFactory.dp(this, 4);
			lp.rightMargin = ViewFactory.dp(this, 4);
			dotsLayout.addView(dot, lp);
		}
		updateButtons();
	}

	// Recomputed on every call: edit mode has only lang and cat, while first-run mode adds country
	// and includes state only when the current country has a non-empty state list.
	public final List getSteps() {
		if (isEditMode()) return ArraysKt.asList(new String[]{"lang", "cat"}); // edit mode only tweaks taste
		List base = CollectionsKt.listOf("country");
		Collection states = (Collection) ContentCatalog.statesByCountry.get(country);
		base = CollectionsKt.plus(base, states != null && !states.isEmpty() ? CollectionsKt.listOf("state") : CollectionsKt.emptyList());
		base = CollectionsKt.plus(base, ArraysKt.asList(new String[]{"lang", "cat"}));
		return base;
	}

	// ── interactions ─────────────────────────────────────────────────────────
	public final boolean isStepValid() {
		List<String> steps = getSteps();
		String step = (String) CollectionsKt.getOrNull(steps, stepIndex);
		// An index past the end of the list counts as valid, so it never blocks the button.
		if (step == null) {
			return true;
		}
		return switch (step) {
			// Thresholds here must match the hint and subtitle text: two languages, three
			// interests, and a non-empty country or state.
			case "lang" -> selectedLangs.size() >= 2;
			case "cat" -> selectedCats.size() >= 3;
			case "state" -> state.length() > 0;
			case "country" -> country.length() > 0;
			default -> true;
		};
	}

	// Moves to the next step, or saves the choices after the last one.
	public static final void advanceOrFinish(SetupActivity activity) {
		// Does nothing while the current step is invalid, so a click on the disabled button cannot
		// skip a step.
		if (activity.isStepValid()) {
			List<String> STEPS = activity.getSteps();
			// Any step but the last moves forward one step with the forward animation.
			if (activity.stepIndex < STEPS.size() - 1) {
				activity.showStep(activity.stepIndex + 1, true);
			} else {
				// Country and state are written in edit mode too, using the values loaded in
				// onCreate, since those steps are not shown there.
				FeatureFlags.putSetting(activity, "g_country", activity.country);
				FeatureFlags.putSetting(activity, "g_state", activity.state);
				// Sets are stored as comma-joined strings in pick order, e.g. {"hi", "en"} becomes
				// "hi,en".
				FeatureFlags.putSetting(activity, "r_langs", CollectionsKt.joinToString(activity.selectedLangs, ",", "", "", -1, "...", null));
				FeatureFlags.putSetting(activity, "r_cats", CollectionsKt.joinToString(activity.selectedCats, ",", "", "", -1, "...", null));
				if (activity.isEditMode()) {
					Toast.makeText(activity, Localizer.translate("Save ho gaya ✓ Feed ab aapki pasand se chalegi",
							"Saved ✓ Your feed will follow these"), Toast.LENGTH_SHORT).show();
					// Edit mode confirms with a toast and returns to the screen that opened it.
					activity.finish();
				} else {
					// First-run completion sets both "guest_done" and "onboarded" and sets the
					// player tab mode to "online" before starting MainActivity.
					activity.getSharedPreferences("settings", 0).edit().putBoolean("guest_done", true).apply();
					activity.getSharedPreferences("settings", 0).edit().putBoolean("onboarded", true).apply();
					activity.getSharedPreferences("player", 0).edit().putString("tab_mode", "online").apply();
					// Opens MainActivity with tab 1 in a fresh task, clearing this wizard from the
					// back stack.
					activity.startActivity(new Intent(activity, MainActivity.class)
							.putExtra("tab", 1).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
					activity.finish();
				}
			}
		}
	}
}

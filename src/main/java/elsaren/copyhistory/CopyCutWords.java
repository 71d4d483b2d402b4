/*
 * Builds a set of lowercased labels from the platform copy and cut strings in every available
 * locale. Rows from a bundled CSV then adjust the set: some labels are added unconditionally,
 * others only when they match one of the device's languages. Any failure while reading the CSV is
 * logged, and the set built so far is returned.
 */
package elsaren.copyhistory;

import android.content.Context;
import android.content.res.Resources;
import android.os.LocaleList;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Locale;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

import app.base.LocaleContextWrapper;
import app.base.Utils;

/**
 * コピー・切り取りのラベル
 */
public abstract class CopyCutWords {
	public static HashSet buildLabelSet(final Context app) {
		final Locale[] locs = Locale.getAvailableLocales();
		final HashSet lbl = new HashSet(181);
		{
			int i = locs.length;
			// Runs from the last locale down to index 0, adding both strings as seen through a
			// context wrapped for each locale.
			while (0 <= --i) {
				final Context ctx = LocaleContextWrapper.createWithLocale(app, locs[i]);
				// 全ロケールの"copy","cut"ラベルを使う
				lbl.add(ctx.getString(android.R.string.copy).toLowerCase(Locale.ROOT));
				lbl.add(ctx.getString(android.R.string.cut).toLowerCase(Locale.ROOT));
			}
		}
		InputStream in = null;
		Reader rea = null;
		CSVParser recs = null;
		try {
			final Resources res = app.getResources();
			in = res.openRawResource(R.raw.copycut);
			rea = new BufferedReader(new InputStreamReader(in, Utils.UTF8));
			// Parses the CSV as the Excel dialect; column 2 holds a label and is added as written,
			// without lowercasing.
			recs = CSVFormat.EXCEL.parse(rea);

			final HashSet<Locale> locales = new HashSet<>();
			{
				final LocaleList l = res.getConfiguration().getLocales();
				for (int i = 0; i < l.size(); ++i) {
					final Locale loc = l.get(i);
					if (null != loc) {
						locales.add(loc);
					}
				}
			}
			final Gson gson = new Gson();
			final Type typeOfT = new HashSetStringToken().getType();
			for (final CSVRecord r : recs) {
				// A row flagged "1" first removes its label and then adds it back only if a code
				// in the JSON array in column 3 shares its language with a device locale. For
				// example, codes ["pt"] with device locales pt-BR and en-US match on "pt", so the
				// label stays.
				if ("1".equals(r.get(0))) {
					// 端末の言語に該当するときだけ登録
					lbl.remove(r.get(2));
					for (final String x : gson.<HashSet<String>>fromJson(r.get(3), typeOfT)) {
						for (final Locale y : locales) {
							if (y.getLanguage().equals(new Locale(x).getLanguage())) {
								lbl.add(r.get(2));
								break;
							}
						}
					}
				} else {
					lbl.add(r.get(2));
				}
			}
		} catch (final Exception e) {
			Utils.logError(e);
		} finally {
			Utils.closeQuietly(recs);
			Utils.closeQuietly(rea);
			Utils.closeQuietly(in);
		}
		return lbl;
	}

}

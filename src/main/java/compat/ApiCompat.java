/*
 * Static one-line accessors for newer platform members: the configuration's font weight
 * adjustment, a cast to ContentInfo, the CONSUMED insets constant and the MeasurementManager
 * class.
 */
package compat;

import android.content.res.Configuration;
import android.text.Editable;

import com.google.android.material.textfield.TextInputLayout;

public final class ApiCompat implements TextInputLayout.LengthCounter{


	public static int fontWeightAdjustment(Configuration source){return source.fontWeightAdjustment;}

	/**
	 * Unchecked cast: an argument that is not a ContentInfo throws ClassCastException.
	 */
	public static android.view.ContentInfo asContentInfo(Object contentInfo){return (android.view.ContentInfo)contentInfo;}

	public static android.view.WindowInsets consumedInsets(){return android.view.WindowInsets.CONSUMED;}

	public static Class measurementManagerClass(){return android.adservices.measurement.MeasurementManager.class ;}

	@Override
	public int countLength(Editable text){return text == null ? 0 : text.length();}

}

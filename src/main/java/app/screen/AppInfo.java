/*
 * One selectable app row: its label, icon, package data and checked state.
 */
package app.screen;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

/**
 * 選択用アプリ情報。
 */
public final class AppInfo
{
	public boolean checked;
	public String label;
	public Drawable icon;
	public PackageInfo packageInfo;
}

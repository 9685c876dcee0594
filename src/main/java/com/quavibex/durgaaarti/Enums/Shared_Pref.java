/*
 * Stores and fetches single int and string values in a private SharedPreferences file named by the
 * caller, and returns 0 or an empty string when a read fails. Int entries use the given string as
 * their key, while string entries use the text of a string resource id, so a string read must pass
 * the same id that the write used.
 */
package com.quavibex.durgaaarti.Enums;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

public class Shared_Pref
{

	public static void Write_IntegerValue(ContextWrapper _ContextWrapper,
			String PREFS_NAME, String Name, int value)
	{
		try
		{
			SharedPreferences sharedPref = _ContextWrapper
					.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putInt(Name, value);
			// commit writes to disk before returning; its result and any exception are ignored.
			editor.commit();
		}
		catch (Exception e)
		{

		}
	}

	public static void Write_StringValue(ContextWrapper _ContextWrapper,
			String PREFS_NAME, int Name, String value)
	{
		try
		{
			SharedPreferences sharedPref = _ContextWrapper
					.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString(_ContextWrapper.getString(Name), value);

			editor.commit();
		}
		catch (Exception e)
		{

		}
	}

	public static int Read_IntegerValue(ContextWrapper _ContextWrapper,
			String PREFS_NAME, String Name)
	{
		int val = 0;
		try
		{
			SharedPreferences sharedPref = _ContextWrapper
					.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

			// A missing key and a caught exception both give 0, so a stored 0 looks the same as no
			// value.
			val = sharedPref.getInt(Name, 0);
		}
		catch (Exception e)
		{
			val = 0;
		}
		return val;
	}

	public static String Read_StringValue(ContextWrapper _ContextWrapper,
			String PREFS_NAME, int Name)
	{
		String val = "";
		try
		{
			SharedPreferences sharedPref = _ContextWrapper
					.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);

			 val = sharedPref.getString(_ContextWrapper.getString(Name), "");

		}
		catch (Exception e)
		{
			val = "";
		}
		return val;
	}
}

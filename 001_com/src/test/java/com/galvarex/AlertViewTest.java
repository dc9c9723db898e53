package com.galvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AlertViewTest extends PluginTest
{
	private AlertView alertView = new AlertView();

	@Before
	public void initialise()
	{
		alertView.Initialise("Alerts", "OnButton");
	}

	private void press(int button)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void eachButtonSendsItsIndex()
	{
		alertView.Show("Title", "Message", "Yes", "Maybe", "No", false);
		assertEquals("Maybe", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).getText());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(alertView.IsVisible());
		alertView.Show("Title", "Message", "Yes", "Maybe", "No", true);
		press(AlertDialog.BUTTON_NEUTRAL);
		assertEquals("[Alerts.OnButton(2), Alerts.OnButton(1)]", sent().toString());

		alertView.Show("Title", "Message", "Yes", "Maybe", "No", true);
		assertTrue(alertView.IsVisible());
		alertView.Hide();
		assertFalse(alertView.IsVisible());
	}

	@Test
	public void missingButtonsAreLeftOut()
	{
		alertView.Show("Title", "Message", "Ok", null, null, false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
		press(AlertDialog.BUTTON_POSITIVE);

		alertView.Show("Title", "Message", "Ok", "Cancel", null, false);
		assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("[Alerts.OnButton(0), Alerts.OnButton(1)]", sent().toString());
	}
}

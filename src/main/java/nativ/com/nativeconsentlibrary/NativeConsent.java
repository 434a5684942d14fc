/*
 * Bridges the Google consent SDK to a Unity game through shared static state. A caller first
 * stores the publisher ID, privacy policy link, test flag and device hash with
 * setPubID_policyLink, then calls CheckUserConsent, which reads those values. CheckUserConsent
 * requests the consent status and reports a known status straight to the Unity object
 * "GDPRConsent_Android" as "true" or "false". An unknown status or a failed request instead loads
 * a consent form, and that form's close or error result is reported the same way.
 */
package nativ.com.nativeconsentlibrary;

import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.unity3d.player.UnityPlayer;

import java.net.MalformedURLException;
import java.net.URL;

public class NativeConsent {
	/**
	 * Last reported outcome; it is true only after a PERSONALIZED result, and every other handled
	 * outcome sets it to false.
	 */
	private static boolean mConsentStatus = false;

	/**
	 * Kept in a field so the load callback can call show on the form that the builder created.
	 */
	private static ConsentForm form = null;
	private static String publisherID = null;
	private static String privacyPolicyLink = null;
	private static boolean mTestMode = false;
	private static String deviceHash = null;

	/**
	 * Only stores values; nothing is requested until CheckUserConsent runs.
	 */
	public static void setPubID_policyLink(String pubID, String policyLink,
			boolean testMode, String hash) {
		publisherID = pubID;

		privacyPolicyLink = policyLink;

		mTestMode = testMode;
		deviceHash = hash;

		if (mTestMode) {
			log("Publisher ID is :" + publisherID + " Policy Link is : "
					+ privacyPolicyLink);
		}

	}

	/**
	 * Builds a form offering both the personalized and non-personalized options, then starts an
	 * asynchronous load, so the form appears only later, from the listener.
	 */
	private static void loadConsent() {

		URL privacyUrl = null;
		try {
			privacyUrl = new URL(privacyPolicyLink);
		} catch (MalformedURLException e) {
			log("Error Creating Privacy URL::" + e.toString());
		}
		log("Creating Form for Consent...");
		form = new ConsentForm.Builder(UnityPlayer.currentActivity, privacyUrl)
				.withListener(new ConsentFormListener() {
					@Override
					public void onConsentFormLoaded() {
						// Consent form loaded successfully.
						log("onConsentFormLoaded");
						// Showing waits for this callback so it happens only after the load
						// started below has finished.
						form.show();
					}

					@Override
					public void onConsentFormOpened() {
						// Consent form was displayed.
						log("onConsentFormOpened");
					}

					@Override
					public void onConsentFormClosed(
							ConsentStatus consentStatus, Boolean userPrefersAdFree) {
						log("onConsentFormClosed");

						// A status outside these three branches sends no message and leaves
						// mConsentStatus unchanged.
						if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
							log("Non Personlized Ads");
							mConsentStatus = false;
							UnityPlayer.UnitySendMessage(
									"GDPRConsent_Android",
									"callbackFromConsent",
									"false");

						} else if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
							log("Personlized Ads");
							mConsentStatus = true;
							UnityPlayer.UnitySendMessage(
									"GDPRConsent_Android",
									"callbackFromConsent",
									"true");
						} else if (consentStatus.equals(ConsentStatus.UNKNOWN)) {
							// UNKNOWN after the form closes is reported to Unity the same as
							// non-personalized, with "false".
							log("Personlized Ads Status Unknown...");
							mConsentStatus = false;
							UnityPlayer.UnitySendMessage(
									"GDPRConsent_Android",
									"callbackFromConsent",
									"false");
						}

					}

					@Override
					public void onConsentFormError(String errorDescription) {
						log("onConsentFormError:::" + errorDescription);
						// A form error is also reported as "false", so Unity still gets a
						// callback.
						mConsentStatus = false;
						UnityPlayer.UnitySendMessage("GDPRConsent_Android",
								"callbackFromConsent", "false");
					}
				}).withPersonalizedAdsOption()
				.withNonPersonalizedAdsOption().build();

		form.load();
		log("Load Call Sent for Form....");
	}

	/**
	 * Returns the cached value, which stays false until one of the callbacks sets it.
	 */
	public static boolean getConsentStatus() {
		return mConsentStatus;
	}

	public static void CheckUserConsent() {

		ConsentInformation consentInformation = ConsentInformation
				.getInstance(UnityPlayer.currentActivity);

		// For test runs, registers the device hash and forces EEA geography, so the consent flow
		// runs outside the EEA.
		if (mTestMode) {
			// Geography appears as in EEA for test devices.
			ConsentInformation
					.getInstance(UnityPlayer.currentActivity)
					.addTestDevice(deviceHash);
			ConsentInformation
					.getInstance(UnityPlayer.currentActivity)
					.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
			log("Publisher ID is :" + publisherID + " Policy Link is : "
					+ privacyPolicyLink);
		}

		String[] publisherIds = { publisherID };
		consentInformation.requestConsentInfoUpdate(publisherIds,
				new ConsentInfoUpdateListener() {
					@Override
					public void onConsentInfoUpdated(
							ConsentStatus consentStatus) {
						if (consentStatus
								.equals(ConsentStatus.NON_PERSONALIZED)) {
							log("Non Personlized Ads");
							mConsentStatus = false;
							UnityPlayer.UnitySendMessage(
									"GDPRConsent_Android",
									"callbackFromConsent",
									"false");

						} else if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
							log("Personlized Ads");
							mConsentStatus = true;
							UnityPlayer.UnitySendMessage(
									"GDPRConsent_Android",
									"callbackFromConsent",
									"true");
						} else if (consentStatus.equals(ConsentStatus.UNKNOWN)) {
							log("Personlized Ads Status Unknown...");
							// An unknown status is not reported directly; the user is asked
							// through the form instead.
							loadConsent();
						}

					}

					@Override
					public void onFailedToUpdateConsentInfo(String errorDescription) {
						log("onFailedToUpdateConsentInfo " + errorDescription);
						// A failed request also falls back to the form, so Unity gets its answer
						// from the form callbacks.
						loadConsent();

					}
				});
	}

	private static void log(String text) {
		Log.d("NativeConsentMSG ", "NativeConsentMSG " + text);
	}

}

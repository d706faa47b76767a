/*
 * Builds the launcher screen as a FrameLayout holding the GL view, with the ad banner added over
 * it, then passes the package resource path and the external files directory to the GL view's
 * SetPaths. onCreate also replaces the static notifyEvent and sound, which native code reads, and
 * wires up billing. The lifecycle callbacks forward pause, resume and destroy to the GL view, and
 * destroy also ends the sound.
 */
package com.sysaria.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.AdView;
import com.sysaria.android.billing.BillingService;
import com.sysaria.android.billing.TrinitiPurchaseObserver;

/**
 * The launcher: shows the engine's GL view full screen with the ad banner over it, and hands the
 * engine its paths, the event bridge and the sound effects.
 */
public class Triniti2DActivity extends Activity
{
	/**
	 * onCreateDialog builds the billing-not-supported alert only for this id; any other id goes to
	 * the platform default.
	 */
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;

	// The engine reaches these from native code as static fields.
	public static NotifyEvent notifyEvent;
	public static Triniti2DSound sound;

	public AdView adView;
	public TrinitiPurchaseObserver mTrinitiPurchaseObserver;
	private Triniti2DViewerGLSurfaceView mGLView;

	static {
		System.loadLibrary("triniti2d");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mGLView = new Triniti2DViewerGLSurfaceView(this);
		adView = new AdView(this);
		FrameLayout layout = new FrameLayout(this);
		layout.addView(mGLView);
		// Added second, so the banner draws above the GL view, sized to its content and pinned to
		// the top center.
		layout.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		setContentView(layout);
		mGLView.SetPaths(getPackageResourcePath(), getExternalFilesDir(null).getAbsolutePath());

		notifyEvent = new NotifyEvent(this);
		sound = new Triniti2DSound(this);

		BillingService billingService = new BillingService();
		mTrinitiPurchaseObserver = new TrinitiPurchaseObserver(this, new Handler(), billingService);
		// Must come before checkBillingSupported: BillingService posts each answer through the
		// registered observer, so an answer arriving with none registered would fail.
		billingService.register(mTrinitiPurchaseObserver);
		billingService.checkBillingSupported();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mGLView.pause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mGLView.resume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mGLView.quit();
		sound.end();
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		if (id == DIALOG_BILLING_NOT_SUPPORTED_ID)
			return new AlertDialog.Builder(this)
					.setTitle("Billing not supported")
					.setMessage("In-app purchases are not available on this device.")
					.setPositiveButton(android.R.string.ok, null)
					.create();
		return super.onCreateDialog(id);
	}
}

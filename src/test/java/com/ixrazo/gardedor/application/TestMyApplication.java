/*
 * Prepares the app for each Robolectric test before the real start-up code runs, so every test
 * begins with the same permissions, media playback and server address.
 */
package com.ixrazo.gardedor.application;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import backend.Server;

import com.ixrazo.gardedor.biz.BaseBiz;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Robolectric uses this in place of MyApplication: the device grants READ_PHONE_STATE at install,
 * the device plays any sound the app opens, and the app talks to the backend stand-in on this machine.
 */
public class TestMyApplication extends MyApplication {
	@Override
	public void onCreate() {
		shadowOf(this).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Every data source is reported as 100 ms long with no preparation delay, so the media
		// player can prepare and play without stalling.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
		BaseBiz.Url = Server.get().url();
		// each test is a new start of the app's process: its static banner list, loading dialog
		// and double-tap guard start empty
		picsList.clear();
		com.my.MyProgressDialog.dialog = null;
		com.ixrazo.gardedor.App.doubleTapGuardExpires();
		// Runs last, so MyApplication starts only after the permission, media info, URL and
		// cleared statics are in place.
		super.onCreate();
	}
}

/*
 * Click and dismiss callbacks that JSONVideoAdapter implements for the video player.
 */
package com.telveza.ads.ad.mediation.adapters.video;

public interface VideoClickListener {

	public void click();

	public void dismiss();

}

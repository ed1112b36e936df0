/*
 * Lets RadioListFragment start playback and find its list data.
 */
package vn.veldetra.its.mytvnet.audio.radio;

public abstract interface RadioPlayerHost {
	
	public void playRadioLink(String radioLink, String msg, String title, String serviceCode);

	public byte getIdDataRadioList();

}

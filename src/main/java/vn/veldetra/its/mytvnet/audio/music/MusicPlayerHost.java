/*
 * Contract the hosting activity fulfils for MusicListFragment: the song list's data id and song
 * playback.
 */
package vn.veldetra.its.mytvnet.audio.music;

public interface MusicPlayerHost {
	byte getIdDataMusicList();
	void playMusicLink(String linkUrl, String tickerText, String title, String text);
}

/*
 * One song as MediaUtil.getMusic fills it from a MediaStore row: the row id, the album id used for
 * artwork lookup, the title, the artist, which may be null, and the url taken from the DATA
 * column's file path.
 */
package com.zenroro.toolbox;

/*
 * 本机的一首歌
 */
public class Music {
	private long id;
	private long albumId;
	private String title;
	private String artist;
	private String url;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getAlbumId() {
		return albumId;
	}

	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

/*
 * Builds music list rows with the view-holder pattern: a Template of the child views is stored as
 * the row's tag and reused when the list recycles a row. Every field is written on each call, in
 * both branches, so a recycled row never shows the previous song's values. The URL is written into
 * a row view, and LoveActivity reads it back from there when the row is clicked.
 */
package com.zenroro.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.mylove.R;
import com.zenroro.toolbox.MediaUtil;
import com.zenroro.toolbox.Music;

public class MusicAdapter extends BaseAdapterWrapper<Music> {

	class Template {
		TextView musicTitle;
		TextView musicAuthor;
		ImageView musicImage;
		TextView musicUrl;
	}

	public MusicAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Template template;
		if (convertView == null) {
			template = new Template();
			convertView = getLayoutInflater().inflate(R.layout.love_music_item, parent, false);

			template.musicTitle = (TextView) convertView.findViewById(R.id.music_title);
			template.musicAuthor = (TextView) convertView.findViewById(R.id.music_author);
			template.musicImage = (ImageView) convertView.findViewById(R.id.music_image);
			template.musicUrl = (TextView) convertView.findViewById(R.id.music_url);
			convertView.setTag(template);
		} else {
			// A recycled row must already carry a Template tag, which only the branch above sets.
			template = (Template) convertView.getTag();
		}

		Music music = getItem(position);
		String title = music.getTitle();
		String author = music.getArtist();
		String url = music.getUrl();

		// An empty title or author hides its view instead of leaving old text; the other branch
		// must set VISIBLE again for reused rows.
		if (!TextUtils.isEmpty(title)) {
			template.musicTitle.setVisibility(View.VISIBLE);
			template.musicTitle.setText(title);
		} else {
			template.musicTitle.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(author)) {
			template.musicAuthor.setVisibility(View.VISIBLE);
			template.musicAuthor.setText(author);
		} else {
			template.musicAuthor.setVisibility(View.GONE);
		}

		// Falls back to the default artwork when no album art bitmap is returned.
		Bitmap bitmap = MediaUtil.getArtwork(getContext(), music.getId(), music.getAlbumId(), true, true);
		if (bitmap != null) {
			template.musicImage.setImageBitmap(bitmap);
		} else {
			template.musicImage.setImageBitmap(MediaUtil.getDefaultArtwork(getContext(), true));
		}

		if (!TextUtils.isEmpty(url)) {
			template.musicUrl.setText(url);
		} else {
			// Cleared rather than skipped so a reused row cannot hand a click the previous song's
			// URL.
			template.musicUrl.setText("");
		}
		return convertView;
	}

}

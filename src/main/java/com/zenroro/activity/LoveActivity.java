/*
 * Main screen with a drawer listing the device's music and a ViewPagerFragment in the container.
 * Clicking a song marks its row and starts the music service with the URL held in that row. The
 * last music intent is kept so that exiting can stop the same service. Back must be pressed twice
 * within two seconds to leave. The second press goes to the home screen, stops music and ends the
 * process.
 */
package com.zenroro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroro.Adapter.MusicAdapter;
import com.zenroro.fragment.ViewPagerFragment;
import com.zenroro.mylove.R;
import com.zenroro.toolbox.MediaUtil;
import com.zenroro.toolbox.Music;

import java.util.List;

/*
 *爱的主界面(通过ViewPager实现选项卡)
 */
public class LoveActivity extends FragmentActivity {
	// 侧滑菜单
	private DrawerLayout mDrawerLayout;
	// 侧滑菜单中列表
	private ListView mListView;
	// 列表适配器
	private MusicAdapter mMusicAdapter;
	// 是否退出的判断
	private boolean isExit;
	// 音乐intent
	private Intent intentMusic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.love_main);
		// 初始化
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mListView = (ListView) findViewById(R.id.music_list);
		// 设置侧滑菜单阴影
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		// 获取本机音乐文件
		List<Music> data = MediaUtil.getMusic(LoveActivity.this);
		// 初始化适配器
		mMusicAdapter = new MusicAdapter(LoveActivity.this);
		// 设置适配器数据源
		mMusicAdapter.setList(data);
		// 设置列表显示
		mListView.setAdapter(mMusicAdapter);
		// 点击列表项时启动音乐服务播放所选音乐
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The URL comes from the clicked row's hidden view, which MusicAdapter filled in.
				String url = ((TextView) view.findViewById(R.id.music_url)).getText().toString();
				// 标记选择的音乐
				for (int i = 0; i < adapterView.getChildCount(); i++) {
					View runview = adapterView.getChildAt(i).findViewById(R.id.music_run);
					Log.d("pos", runview + "  " + position + "   " + id);
					if (i == position - adapterView.getFirstVisiblePosition()) {
						runview.setVisibility(View.VISIBLE);
					} else {
						runview.setVisibility(View.GONE);
					}
				}

				// Kept in a field so onKeyDown can stop the service it started.
				intentMusic = new Intent();
				intentMusic.setAction("android.intent.action.MUSICBINDSERVICE");
				intentMusic.setPackage(getPackageName());
				intentMusic.putExtra("url", url);
				startService(intentMusic);

			}
		});
		// 初始化ViewPage(Fragment)
		String count = getIntent().getStringExtra("conut");
		// The launch intent's string extra is passed unchanged to the fragment and may be null.
		ViewPagerFragment fragment = ViewPagerFragment.newInstance(count);
		getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
	}

	// 按两次后退键退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Returning false for the back key means it is not handed to the default handler, so the
		// activity is not finished here.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				// The first press arms the exit; the delayed task disarms it after 2000 ms if no
				// second press comes.
				isExit = true;
				Toast.makeText(this, "再按一次退出程序", 200).show();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isExit = false;
					}
				}, 2000); // 如果两秒钟内没有按下返回键,则设置isExit为false
			} else {
				// The home screen is brought up first, then music is stopped and System.exit(0)
				// ends the whole process.
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startActivity(startMain);
				// 停止音乐服务
				if (intentMusic != null) {
					stopService(intentMusic);
				}
				System.exit(0);
			}
		} else {
			// Keys other than back get the default handling.
			flag = super.onKeyDown(keyCode, keyEvent);
		}
		return flag;
	}
}

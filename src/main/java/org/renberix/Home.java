/*
 * Builds the home screen: an auto-sliding banner pager with a page indicator, plus horizontal
 * lists of temples, audio albums and video albums whose taps open the matching detail, player or
 * list screens. Every section is built from response strings cached in MySession; DataAsync draws
 * from the cache first, then fetches fresh responses in the background and stores each one only if
 * it contains "success". The sections are chained: setBanner starts setTemple, which starts
 * setAudioAlbum, which starts setVideoAlbum, each step waiting for either a cached list height or
 * a first layout pass that measures it. Measured heights are saved so later launches can size the
 * lists without waiting.
 */
package org.renberix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;

import java.util.ArrayList;
import java.util.HashMap;

import org.FCM.NotificationList;
import org.talroro.Player_Home;
import org.renberix.temple.Temple_Activity;
import org.renberix.temple.Temple_Details_Activity;
import org.renberix.video.Video_Category_Dialog;
import org.renberix.video.Video_Child_Activity;
import org.renberix.video.Video_Main_Activity;
import org.renberix.video.Youtube_Player_Activity;
import org.utils.GetDataFromUrl;
import org.utils.GetJsonData;
import org.utils.HorizontalListView;
import org.utils.MyIntent;
import org.utils.MySession;
import org.utils.MyViewPagerSize;
import org.utils.URLString;

public class Home extends AppCompatActivity {

	public static String Key_album_id = "album_id";
	public static String Key_album_image = "album_image";
	public static String Key_album_name = "album_name";
	public static String Key_album_order = "album_order";
	public static String Key_author = "author";
	public static String Key_author_details = "author_details";
	public static String Key_banner_image = "banner_image";
	public static String Key_mz_filepath = "mz_filepath";
	public static String Key_mz_filesize = "mz_filesize";
	public static String Key_mz_id = "mz_id";
	public static String Key_mz_month = "mz_month";
	public static String Key_mz_year = "mz_year";
	public static String Key_mzp_image_thumb = "mzp_image_thumb";
	public static String Key_quotes = "quotes";

	MyViewPagerSize viewPagerBanner;
	ArrayList<HashMap<String, String>> bannerArray = new ArrayList<>();
	HorizontalListView listViewTemple;
	ArrayList<HashMap<String, String>> templeArray = new ArrayList<>();
	Temple_List_Adapter temple_list_adapter;
	ArrayList<HashMap<String, String>> audioAlbumArray = new ArrayList<>();
	HorizontalListView listViewAudioGallery;
	Audio_Gallery_Home_List_Adapter audio_gallery_home_list_adapter;
	ArrayList<HashMap<String, String>> videoAlbumArray = new ArrayList<>();
	HorizontalListView listViewVideoGallery;
	Video_Gallery_Home_List_Adapter video_gallery_home_list_adapter;
	LinearLayout layTempleAll, layAudioAll, layVideoAll;

	PageIndicatorView pageIndicatorView;

// Listing Shrinkage
	int bannerHeight = 0, templeHeight = 0, audioAlbumHeight = 0, VideoAlbumHeight = 0;

	// Banner Sliding Time
	int BannerSecond = 5000;
	/**
	 * Runs rBanner on the thread that created the activity, which is the UI thread.
	 */
	Handler handlerBanner = new Handler();
	/**
	 * Re-posts itself before sliding, so the banner advances every BannerSecond ms (5000, five
	 * seconds) until onDestroy removes it; after the last page it wraps to the first, e.g. with 3
	 * banners the pages go 0, 1, 2, 0.
	 */
	Runnable rBanner = new Runnable() {
		@Override
		public void run() {
			handlerBanner.postDelayed(this, BannerSecond);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int i = viewPagerBanner.getCurrentItem();
					if (i == bannerArray.size()-1) {
						viewPagerBanner.setCurrentItem(0);
					} else {
						viewPagerBanner.setCurrentItem(i+1);
					}
				}
			});

		}
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		BottomMenu.ActivityArray.add(Home.this);
// INITIAL FIREBASE ANALYTIC
		FirebaseAnalytics.getInstance(this);
// Start Game
		ImageView imgGame = (ImageView) findViewById(R.id.imgGame);
		ImageView imgRight = (ImageView) findViewById(R.id.imgRight);
		imgGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DrawerAction.playGameNow(Home.this);
			}
		});
		imgRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyIntent.Goto(Home.this, NotificationList.class);
			}
		});
// Id Define
		viewPagerBanner = (MyViewPagerSize) findViewById(R.id.viewPagerBanner);
		pageIndicatorView = (PageIndicatorView) findViewById(R.id.pageIndicatorView);
		listViewTemple = (HorizontalListView) findViewById(R.id.listViewTemple);
		listViewAudioGallery = (HorizontalListView) findViewById(R.id.listViewAudioGallery);
		listViewVideoGallery = (HorizontalListView) findViewById(R.id.listViewVideoGallery);
		layTempleAll = (LinearLayout) findViewById(R.id.layTempleAll);
		layAudioAll = (LinearLayout) findViewById(R.id.layAudioAll);
		layVideoAll = (LinearLayout) findViewById(R.id.layVideoAll);

// Indicator Set
		pageIndicatorView.setVisibility(View.INVISIBLE);
		pageIndicatorView.setAnimationType(AnimationType.THIN_WORM);
// List View Listener
		listViewAudioGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen album is handed to the player through the static TempData.mapAudio.
				TempData.mapAudio = audioAlbumArray.get(position);
				MyIntent.Goto(Home.this, Player_Home.class);
			}
		});
		listViewTemple.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Temple_Activity.selectedMap = templeArray.get(position);
				MyIntent.Goto(Home.this, Temple_Details_Activity.class);
			}
		});
		listViewVideoGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Video_Main_Activity.selectedVideoMap = videoAlbumArray.get(position);
				ArrayList<HashMap<String, String>> childArray = GetJsonData.getData(Video_Main_Activity.selectedVideoMap.get(Video_Main_Activity.Key_vid_child));
				// The destination depends on how many children the album's vid_child entry parses
				// into: more than one opens the child list, exactly one plays that child's video
				// id, and none plays the album's own video code.
				if(childArray.size() > 1){
					MyIntent.Goto(Home.this, Video_Child_Activity.class);
				}else if(childArray.size() == 1){
					Intent intent = new Intent(Home.this, Youtube_Player_Activity.class);
					intent.putExtra("VID", childArray.get(0).get(Video_Main_Activity.Key_Child_vidid));
					startActivity(intent);
				}else {
					Intent intent = new Intent(Home.this, Youtube_Player_Activity.class);
					intent.putExtra("VID", Video_Main_Activity.selectedVideoMap.get(Video_Main_Activity.Key_vid_code));
					startActivity(intent);
				}



			}
		});
// All Click Listener
		layTempleAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyIntent.Goto(Home.this, Temple_Activity.class);
			}
		});
		layAudioAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty map is stored so the player does not receive an album left over from an
				// earlier tap.
				TempData.mapAudio = new HashMap<>();
				MyIntent.Goto(Home.this, Player_Home.class);
			}
		});
		layVideoAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Video_Category_Dialog(Home.this, new Video_Category_Dialog.onSelectListener() {
					@Override
					public void onSelect() {
						MyIntent.Goto(Home.this, Video_Main_Activity.class);
					}

					@Override
					public void onCancel() {

					}
				}).show();

			}
		});




		// DataAsync's onPreExecute runs on the UI thread, so cached banners are drawn before any
		// network request starts.
		new DataAsync().execute();

	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every return to the foreground, so the drawer and bottom menu are configured
		// again each time the screen becomes visible.
		DrawerAction.Config(getWindow().getDecorView(), Home.this);
		BottomMenu.Config(this);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// The banner slide re-posts itself, so it keeps running until removed here.
		handlerBanner.removeCallbacks(rBanner);
	}

	@Override
	public void onBackPressed() {
		// Back leaves the screen only when DrawerAction.isBack returns true.
		if(DrawerAction.isBack())
			super.onBackPressed();
	}


// API Data Get

	private class DataAsync extends AsyncTask<Void, Void, Void>{
		ProgressDialog pd;
		/**
		 * True only when the cache had no banners; it decides whether the blocking progress dialog
		 * is shown and later dismissed.
		 */
		boolean isProcess = false;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Builds the banner, and through the chain the lists, from whatever is cached before
			// the fetch begins.
			setBanner();
			if(bannerArray.size() == 0){
				isProcess = true;
			}
		// Show Bar if No Data
			if(isProcess) {
				pd = new ProgressDialog(Home.this);
				pd.setMessage("Please Wait...");
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
			}

		}

		@Override
		protected Void doInBackground(Void... voids) {

			// Version Get
		// Store Current Version Code
			try{
				String vercode = "https://app-host.example/ver.txt";
				// Each request sits in its own try block, so a failed fetch is logged and the
				// remaining requests still run.
				vercode = GetDataFromUrl.GetData(vercode);
				try{
					// Whitespace and line breaks are stripped so the stored version code is a bare
					// token.
					vercode = vercode.replaceAll("\\s+", "");
					vercode = vercode.replaceAll("[\n\r]", "");
					vercode = vercode.replaceAll(" ", "");
					vercode = vercode.replaceAll("\r", "");
				}catch (Exception e){
					e.printStackTrace();
				}
				MySession.setAppVersionCode(getApplicationContext(), vercode);
			}catch (Exception e){
				e.printStackTrace();
			}
			// BANNER
			try{
				String result = GetDataFromUrl.GetData(URLString.getBanner());
				// A response is cached only if its lower-cased text contains "success"; otherwise
				// the earlier cached value stays in place.
				if(result.toLowerCase().toString().contains("success")){
					MySession.set(getApplicationContext(), "Banner", result);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			// TEMPLE
			try{
				String result = GetDataFromUrl.GetData(URLString.getTemple());
				Log.e("Temple Result", "-"+result);
				if(result.toLowerCase().toString().contains("success")){
					MySession.set(getApplicationContext(), "TempleList", result);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			try{
				String result = GetDataFromUrl.GetData(URLString.AlbumKirtan("0"));
				if(result.toLowerCase().toString().contains("success")){
					MySession.set(getApplicationContext(), "AudioGallery", result);
				}
			}catch (Exception e){
				e.printStackTrace();
			}

			try{
				String result = GetDataFromUrl.GetData(URLString.getVideoHome());
				if(result.toLowerCase().toString().contains("success")){
					MySession.set(getApplicationContext(), "VideoHome", result);
				}
			}catch (Exception e){
				e.printStackTrace();
			}


			try{
				String result = GetDataFromUrl.GetData(URLString.getVideoCategory());
				if(result.toLowerCase().toString().contains("success")){
					MySession.set(getApplicationContext(), "VideoCategory", result);
				}
			}catch (Exception e){
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {


			if (isProcess){
				try{
					if (pd.isShowing()){
						pd.dismiss();

					}
				}catch (Exception e){
					e.printStackTrace();
				}
				// The drawer is configured again once the blocking dialog has closed.
				DrawerAction.Config(getWindow().getDecorView(), Home.this);
			}
			// The banner is rebuilt only if none was shown; when cached banners were already on
			// screen, fresh data is stored but used only by the next setBanner call.
			if (bannerArray.size() == 0)
				setBanner();

		}
	}

// BANNER
	public void setBanner(){
		String bannerString = MySession.get(getApplicationContext(), "Banner");
		// Replacing bannerArray means rBanner's wrap check uses the newest list size.
		bannerArray = MyJson.getData(bannerString, "bannerlist");

		Banner_Adapter banner_adapter = new Banner_Adapter(Home.this, bannerArray);
		banner_adapter.notifyDataSetChanged();
		viewPagerBanner.setAdapter(banner_adapter);
		// With no banners the temple, audio and video lists stay empty, since setTemple is started
		// only inside this block.
		if (bannerArray.size() > 0) {
			pageIndicatorView.setVisibility(View.VISIBLE);
			pageIndicatorView.setCount(bannerArray.size());
			pageIndicatorView.setSelection(0);
			// A cached height lets the indicator be placed at once, 60 px above the banner's
			// bottom edge, e.g. height 400 gives a top margin of 340.
			bannerHeight = MySession.getInt(getApplicationContext(), "BannerHeight");
			if(bannerHeight > 0){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.setMargins(0, bannerHeight-60, 0, 0);
				pageIndicatorView.setLayoutParams(params);
				pageIndicatorView.requestLayout();
				setTemple();
			}
			// Run when Activity Not Refresh
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							handler.removeCallbacks(this);
							// After Full Loading
							viewPagerBanner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout() {
									MySession.set(getApplicationContext(), "BannerHeight", "" + viewPagerBanner.getHeight());
									if (bannerHeight == 0) {
										bannerHeight = viewPagerBanner.getHeight();
										RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
										params.addRule(RelativeLayout.CENTER_HORIZONTAL);
										params.setMargins(0, bannerHeight - 60, 0, 0);
										pageIndicatorView.setLayoutParams(params);
										pageIndicatorView.requestLayout();
										setTemple();
									}
			//RemoveListener
									viewPagerBanner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
								}

							});

						}
					});
				}
			}, 500);
			// Starts the automatic sliding described at rBanner.
			handlerBanner.postDelayed(rBanner, BannerSecond);
		}

	}

// TEMPLE
	public void setTemple(){
		String templeString = MySession.get(getApplicationContext(), "TempleList");
		// The temple list is re-read from the cache each time the chain reaches this step.
		templeArray = MyJson.getData(templeString, "templelist");
		templeHeight = MySession.getInt(getApplicationContext(), "TempleListHeight");
		// With a cached height the adapter is built and the next section started right away; the
		// layout listener then only stores the new height and refreshes the adapter.
		if(templeHeight > 0){
			temple_list_adapter = new Temple_List_Adapter(Home.this, templeHeight, templeArray);
			listViewTemple.setAdapter(temple_list_adapter);
			setAudioAlbum();
		}
		// After Full Loading
		listViewTemple.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				MySession.set(getApplicationContext(),"TempleListHeight",""+listViewTemple.getHeight());
				// With no cached height the adapter waits for the measured list height, so rows
				// are sized to the real list, and only then is the audio section started.
				if(templeHeight == 0) {
					templeHeight = listViewTemple.getHeight();
					temple_list_adapter = new Temple_List_Adapter(Home.this, templeHeight, templeArray);
					listViewTemple.setAdapter(temple_list_adapter);
					setAudioAlbum();
				}else {
					if(temple_list_adapter != null){
						temple_list_adapter.notifyDataSetChanged();
					}
				}
		//RemoveListener
				listViewTemple.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}

		});
	}

// AUIOD GALLERY
	public void setAudioAlbum(){
		// A new list is created so a repeated call does not append to albums added earlier.
		audioAlbumArray = new ArrayList<>();
		String audioAlbumString = MySession.get(getApplicationContext(), "AudioGallery");
		ArrayList<HashMap<String, String>> allAlbumArray = MyJson.getData(audioAlbumString, "albumlist");
		// Only the first 10 albums are shown
		for (int i = 0; i< allAlbumArray.size(); i++){

			// Index 10 is the eleventh album, so breaking here keeps indexes 0 through 9, e.g. 25
			// albums give 10 items.
			if(i == 10)
				break;
			else
				audioAlbumArray.add(allAlbumArray.get(i));

		}

		// Same height pattern as the temple list: a cached height builds the list and starts the
		// video section at once, otherwise the measured height does.
		audioAlbumHeight = MySession.getInt(getApplicationContext(), "AudioGalleryHeight");
		if(audioAlbumHeight > 0){
			audio_gallery_home_list_adapter = new Audio_Gallery_Home_List_Adapter(Home.this, audioAlbumHeight, audioAlbumArray);
			listViewAudioGallery.setAdapter(audio_gallery_home_list_adapter);
			setVideoAlbum();
		}
		// After Full Loading
		listViewAudioGallery.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				MySession.set(getApplicationContext(),"AudioGalleryHeight",""+listViewAudioGallery.getHeight());
				if(audioAlbumHeight == 0) {
					audioAlbumHeight = listViewAudioGallery.getHeight();
					audio_gallery_home_list_adapter = new Audio_Gallery_Home_List_Adapter(Home.this, audioAlbumHeight, audioAlbumArray);
					listViewAudioGallery.setAdapter(audio_gallery_home_list_adapter);
					setVideoAlbum();
				}else {

					if(audio_gallery_home_list_adapter != null){
						audio_gallery_home_list_adapter.notifyDataSetChanged();
					}
				}
				//RemoveListener
				listViewAudioGallery.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}

		});
	}

// VIDEO GALLERY
	public void setVideoAlbum(){

		String videoHomeString = MySession.get(getApplicationContext(), "VideoHome");
		// Last step of the chain, so no further section is started from here.
		videoAlbumArray = MyJson.getData(videoHomeString, "homevideolist");

		VideoAlbumHeight = MySession.getInt(getApplicationContext(), "VideoHomeHeight");
		if(VideoAlbumHeight > 0){
			video_gallery_home_list_adapter = new Video_Gallery_Home_List_Adapter(Home.this, VideoAlbumHeight, videoAlbumArray);
			listViewVideoGallery.setAdapter(video_gallery_home_list_adapter);
		}
		// After Full Loading
		listViewVideoGallery.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				MySession.set(getApplicationContext(),"VideoHomeHeight",""+listViewVideoGallery.getHeight());
				// The adapter is rebuilt with the measured height only when no cached height was
				// available; otherwise it is just refreshed.
				if(VideoAlbumHeight == 0) {
					VideoAlbumHeight = listViewVideoGallery.getHeight();
					video_gallery_home_list_adapter = new Video_Gallery_Home_List_Adapter(Home.this, VideoAlbumHeight, videoAlbumArray);
					listViewVideoGallery.setAdapter(video_gallery_home_list_adapter);
				}else {
					if(video_gallery_home_list_adapter != null){
						video_gallery_home_list_adapter.notifyDataSetChanged();
					}
				}
				//RemoveListener
				listViewVideoGallery.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}

		});
	}
}

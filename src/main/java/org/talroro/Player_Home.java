/*
 * An Android activity for the music player screen, with three parts: a six-page pager of browsing
 * fragments, a sliding-up now-playing panel with queue and seek bar, and a search overlay that
 * debounces typing before querying the server. Playback runs in ForegroundService, which this
 * activity drives by sending intents with action strings such as "com.action.play". The service
 * reports back through "com.player.running.Played" broadcasts; these update isPlay, the duration
 * texts and the seek bar through setUIFistSong and setPlayerDuration. Favourite and playlist
 * changes are staged in shared fields (selectedFavMap, sFavPlayListID, sFavSongID, isAdd) and then
 * sent by callAddRemove. The public static lists are shared with the fragments and dialogs and are
 * reset in onCreate.
 */
package org.talroro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.renberix.BottomMenu;
import org.renberix.Login_Activity;
import org.renberix.MyJson;
import org.renberix.R;
import org.utils.ConnectionDetector;
import org.utils.GetDataFromUrl;
import org.utils.GetResources;
import org.utils.MyAsync;
import org.utils.MySession;
import org.utils.MyViewPager;
import org.utils.SetStatusBar;
import org.utils.ToastMsg;
import org.utils.URLString;

public class Player_Home extends AppCompatActivity
{
	TextView txtTitle;
	/**
	 * Public static, so it outlives any one instance; onCreate replaces it with an empty map every
	 * time the screen is created.
	 */
	public static HashMap<String,ArrayList<HashMap<String,String>>> playListMapArray=new HashMap<>();
	/**
	 * Read by PlayerListDialog, both to fill its spinner and to map a spinner position back to a
	 * playlist id, so its order must match the spinner entries after the prompt.
	 */
	public static ArrayList<HashMap<String,String>> playListArray=new ArrayList<>();
	/**
	 * Local mirror of the user's favourites. Entries are matched only by Key_song_id, in
	 * AddRemovePlayListsAsync, checkFavouritesAsync and OptionDialog's check.
	 */
	public static ArrayList<HashMap<String,String>> favouritesArray=new ArrayList<>();

	ConnectionDetector cn;

	/**
	 * Task references are kept so that each new request can cancel the previous run, and so that
	 * onDestroy can cancel whatever is still running.
	 */
	AddRemovePlayListsAsync addRemovePlayListsAsync;
	checkFavouritesAsync checkFavouritesAsync;


	ImageView imgSearchSong;
	ProgressBar progressSearch;
	ListView listViewSearch;
	RelativeLayout laySearchSong;
	/**
	 * Map keys used for every song entry, whether it comes from MySession's song list, search
	 * results, favourites or the offline list.
	 */
	public static String Key_song_id="song_id";
	public static String Key_song_order="song_order";
	public static String Key_song_name="song_name";
	public static String Key_song_album="song_album";
	public static String Key_song_artist="song_artist";
	public static String Key_song_albumartist="song_albumartist";
	public static String Key_song_size="song_size";
	public static String Key_song_duration="song_duration";
	public static String Key_song_filename="song_filename";
	public static String Key_song_image="song_image";





	View vKatha;
	View vKirtan;
	LinearLayout layClick;
	ListView listViewSelectedSong;
	Selected_Song_list_Adapter selected_song_list_adapter;

	ImageView imgAlbum;
	ImageView imgArtist;
	ImageView imgAlbumArtist;
	ImageView imgMyPlayList;
	ImageView imgFavourites;
	ImageView imgOffline;
	ImageView imgPlayMain;
	ImageView imgSongMain;
	ImageView imgFavouritesSong;
	RelativeLayout layPlayerMain;
	TextView txtSongTitleMain;
	TextView txtSongDurationMain;
	private SlidingUpPanelLayout sliding_layout;
	TextView txtStartDuration;
	TextView txtEndDuration;
	TextView txtTitlePlayer;
	SeekBar seekBar2;
	ImageView imgBGPlayer;
	ImageView imgPreviousPlayer;
	ImageView imgPlayPlayer;
	ImageView imgNextPlayer;
	ProgressBar progress1;
	ProgressBar progress2;

	LinearLayout layTypeKathKirtan;

	/**
	 * The song the next add or remove request acts on. It is set by the star button, callOption,
	 * callDeletePlayListSong and callRemovedFromFavourites, and read by AddRemovePlayListsAsync
	 * and both dialogs.
	 */
	HashMap<String, String> selectedFavMap = new HashMap<>();
	View vDragView;

	MyViewPager viewPager;
	Player_Fragment_Adapter player_fragment_adapter;

	/**
	 * isSeekStart stays true while the user drags the seek bar, which stops progress broadcasts
	 * from moving the thumb under the finger.
	 */
	boolean isSeekStart=false;
	boolean isFavourites=false;
	int lastSeek=0;
	/**
	 * sFavPlayListID, sFavSongID and isAdd are the parameters of the next add/remove request; a
	 * playlist id of "0" targets favourites.
	 */
	String sFavPlayListID="",sFavSongID="";
	boolean isAdd=false;
	/**
	 * isEnable is false while an add/remove task runs, and the star button ignores taps during
	 * that time.
	 */
	boolean isEnable=true;
	/**
	 * isStart stays true until the first callAudio, or until the first progress broadcast with a
	 * nonzero position; it lets the receiver detect playback already running when the screen
	 * opens.
	 */
	boolean isStart=true;

	Notification status;
	private final String LOG_TAG = "NotificationService";

	boolean isSearchShow=false;
	EditText edSearchSong;
	ArrayList<HashMap<String, String>> searchSongArray=new ArrayList<>();
	HashMap<String, String> searchSelectedMap =new HashMap<>();
	SearchSongAsync searchSongAsync;
	String strSearchSong="";
	/**
	 * A Timer cannot be scheduled again after cancel, so afterTextChanged replaces this field on
	 * every keystroke.
	 */
	private Timer timer = new Timer();
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		setContentView (R.layout.player_home);
		// Adds this activity to the shared list kept by BottomMenu.
		BottomMenu.ActivityArray.add(this);
		SetStatusBar.set (this, R.color.colorPrimaryDark_player);


		ImageView imgLeft=(ImageView)findViewById(R.id.imgLeft);
		ImageView imgRight=(ImageView)findViewById(R.id.imgRight);
		txtTitle=(TextView)findViewById(R.id.txtTitle);

		txtTitle.setText("Player");
		imgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The shared static lists are reset whenever this screen is created, so data from an
		// earlier instance is not carried over. The album type starts on Kirtan, as highlighted.
		favouritesArray=new ArrayList<>();
		playListMapArray=new HashMap<>();
		playListArray=new ArrayList<>();
		Album_Fragment.isKatha=false;
		cn=new ConnectionDetector(getApplicationContext());
		// These instances are never executed. They exist so the isCancelled/cancel calls in
		// callAddRemove, callCheckFav, callSearchSong and onDestroy never dereference null.
		addRemovePlayListsAsync=new AddRemovePlayListsAsync();
		checkFavouritesAsync=new checkFavouritesAsync();
		searchSongAsync=new SearchSongAsync();

		layTypeKathKirtan=(LinearLayout) findViewById(R.id.layTypeKathKirtan);


		progress1=(ProgressBar)findViewById(R.id.progress1);
		progress2=(ProgressBar)findViewById(R.id.progress2);

		progressSearch=(ProgressBar)findViewById(R.id.progressSearch);
		listViewSearch=(ListView)findViewById(R.id.listViewSearch);
		edSearchSong=(EditText)findViewById(R.id.edSearchSong);

		progress1.setVisibility(View.GONE);
		progress2.setVisibility(View.GONE);

		vKatha=(View)findViewById(R.id.vKatha);
		vKirtan=(View)findViewById(R.id.vKirtan);

		vDragView=(View)findViewById(R.id.vDragView);

		viewPager=(MyViewPager) findViewById(R.id.viewPager);

		imgAlbum=(ImageView)findViewById(R.id.imgAlbum);
		imgArtist=(ImageView)findViewById(R.id.imgArtist);
		imgAlbumArtist=(ImageView)findViewById(R.id.imgAlbumArtist);
		imgFavourites=(ImageView)findViewById(R.id.imgFavourites);
		imgMyPlayList=(ImageView)findViewById(R.id.imgMyPlayList);
		imgOffline=(ImageView)findViewById(R.id.imgOffline);
		imgPlayMain=(ImageView)findViewById(R.id.imgPlayMain);
		imgSongMain=(ImageView)findViewById(R.id.imgSongMain);
		layPlayerMain=(RelativeLayout)findViewById(R.id.layPlayerMain);
		sliding_layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		txtSongDurationMain=(TextView) findViewById(R.id.txtSongDurationMain);
		txtSongTitleMain=(TextView) findViewById(R.id.txtSongTitleMain);
		txtTitlePlayer=(TextView) findViewById(R.id.txtTitlePlayer);
		txtStartDuration=(TextView) findViewById(R.id.txtStartDuration);
		txtEndDuration=(TextView) findViewById(R.id.txtEndDuration);
		seekBar2=(SeekBar)findViewById(R.id.seekBar2);
		imgBGPlayer=(ImageView)findViewById(R.id.imgBGPlayer);
		imgPreviousPlayer=(ImageView)findViewById(R.id.imgPreviousPlayer);
		imgPlayPlayer=(ImageView)findViewById(R.id.imgPlayPlayer);
		imgNextPlayer=(ImageView)findViewById(R.id.imgNextPlayer);
		imgFavouritesSong=(ImageView)findViewById(R.id.imgFavouritesSong);
		layClick=(LinearLayout) findViewById(R.id.layClick);
		listViewSelectedSong=(ListView) findViewById(R.id.listViewSelectedSong);

		// Only vDragView starts a panel drag; touches elsewhere in the panel are not treated as
		// drags.
		sliding_layout.setDragView(vDragView);



		imgSearchSong=(ImageView)findViewById(R.id.imgSearchSong);
		laySearchSong=(RelativeLayout) findViewById(R.id.laySearchSong);

		// Consume clicks so they don't reach views underneath
		layClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// Page indices 0 to 5 must match selectPage, onBackPressed and the positions that the
		// casts use in the adapter's Fragment_Array.
		imgAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		imgArtist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		imgAlbumArtist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
			}
		});
		imgMyPlayList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(3);
			}
		});
		imgFavourites.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(4);
			}
		});
		imgOffline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(5);
			}
		});
		player_fragment_adapter=new Player_Fragment_Adapter(getSupportFragmentManager ());
		viewPager.setAdapter (player_fragment_adapter);
		// With six pages, a limit of 6 keeps every page's fragment alive when it is off screen.
		// The Fragment_Array casts used elsewhere depend on those fragments existing.
		viewPager.setOffscreenPageLimit (6);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The Katha/Kirtan switch only applies to the album page, so it is hidden on every
				// other page.
				if (position==0) {
					layTypeKathKirtan.setVisibility(View.VISIBLE);
				} else {
					layTypeKathKirtan.setVisibility(View.GONE);
				}
				selectPage(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// onPageSelected does not fire for the page shown first, so its icon and title are set
		// here directly.
		selectPage (0);



		// Swaps the highlight colours between the two tabs and passes the choice to the fragment
		// at index 0, which the cast requires to be an Album_Fragment.
		vKatha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vKatha.setBackgroundColor (GetResources.getColor (getApplicationContext(), R.color.clr_White50));
				vKirtan.setBackgroundColor (GetResources.getColor (getApplicationContext(), R.color.colorPrimaryDark_player));


				((Album_Fragment)player_fragment_adapter.Fragment_Array.get (0)).setKathaKirtanType(true);

			}
		});
		vKirtan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vKatha.setBackgroundColor (GetResources.getColor (getApplicationContext(), R.color.colorPrimaryDark_player));
				vKirtan.setBackgroundColor (GetResources.getColor (getApplicationContext(), R.color.clr_White50));

				((Album_Fragment)player_fragment_adapter.Fragment_Array.get (0)).setKathaKirtanType(false);


			}
		});



		// The expanded player is drawn at alpha 0 while collapsed. onPanelSlide sets its alpha to
		// the slide offset, so a panel halfway open (offset 0.5) shows it half transparent.
		layPlayerMain.setAlpha(0);
		imgFavouritesSong.setVisibility(View.GONE);
		sliding_layout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {

				layPlayerMain.setAlpha(slideOffset);
			}

			@Override
			public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
				// The queue adapter is rebuilt from MySession on every expand, so it always shows
				// the current song list.
				if (SlidingUpPanelLayout.PanelState.EXPANDED == newState) {
					imgPlayMain.setVisibility(View.GONE);
					imgFavouritesSong.setVisibility(View.VISIBLE);

					selected_song_list_adapter=new Selected_Song_list_Adapter(Player_Home.this, MySession.getSongListArray(getApplicationContext()));
					selected_song_list_adapter.notifyDataSetChanged();
					listViewSelectedSong.setAdapter(selected_song_list_adapter);

				} else if (SlidingUpPanelLayout.PanelState.COLLAPSED == newState
						|| SlidingUpPanelLayout.PanelState.DRAGGING ==newState
						|| SlidingUpPanelLayout.PanelState.HIDDEN ==newState) {

					imgPlayMain.setVisibility(View.VISIBLE);
					imgFavouritesSong.setVisibility(View.GONE);
				}
			}
		});
		listViewSelectedSong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stores the tapped index as the current song. callAudio(0) then stops playback
				// and also refreshes the title and art from the new index, before play is sent.
				MySession.setCurrentSong(getApplicationContext(),position);
				callAudio(0);

				selected_song_list_adapter.notifyDataSetChanged();

				// Stop first, then start the newly selected song shortly after
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								callAudio(1);
							}
						});
					}
				}, 200);

			}
		});

		imgPlayMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The same toggle is used by both play buttons: pause (2) when playing, resume (3)
				// otherwise.
				if (isPlay==true) {
					callAudio(2);
				} else {
					callAudio(3);
				}
			}
		});
		imgSongMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		imgPlayPlayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isPlay==true) {
					callAudio(2);
				} else {
					callAudio(3);
				}
			}
		});
		// Next and previous are left to the service, which picks the track; its status broadcast
		// then refreshes the title and art through setUIFistSong.
		imgNextPlayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					try {
						Intent i = new Intent(Player_Home.this, ForegroundService.class);
						i.setAction("com.action.next");
						startService(i);
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		});
		imgPreviousPlayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Intent i = new Intent(Player_Home.this, ForegroundService.class);
					i.setAction("com.action.prev");
					startService(i);
			}
		});


		imgFavouritesSong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The star flips isFavourites and its icon at once, then sends the request. Taps
				// are ignored until the previous request's onPostExecute sets isEnable back to
				// true.
				if (isEnable==true) {
					try {
						ArrayList<HashMap<String,String>> songListArray=MySession.getSongListArray(getApplicationContext());
						if (songListArray.size()!=0) {
							// If the stored current index is out of range, get throws before any
							// state changes, and the catch below swallows the exception.
							selectedFavMap = songListArray.get(MySession.getCurrentSong(getApplicationContext()));
							if (selectedFavMap.size()!=0) {
								if (isFavourites) {
									isFavourites=false;
									imgFavouritesSong.setImageResource (R.drawable.unfavourites);
									ToastMsg.mToastMsg (getApplicationContext(), "Removed From Favourites", 1);
								} else {
									isFavourites=true;
									imgFavouritesSong.setImageResource (R.drawable.favourites);
									ToastMsg.mToastMsg (getApplicationContext(), "Add To Favourites", 1);
								}
								isAdd=isFavourites;
								sFavPlayListID="0";
								sFavSongID=selectedFavMap.get (Key_song_id);
								callAddRemove();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		// Seek bar values are milliseconds, because setPlayerDuration sets max to the track
		// duration and progress to the current position, both taken from the broadcast.
		seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
				lastSeek=seekBar.getProgress();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				lastSeek=seekBar.getProgress();
				isSeekStart=true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// A seek is only sent while playing. For example, releasing the thumb at 90000
				// sends SEEK=90000, a jump to 1:30.
				if (isSeekStart==true && isPlay) {
					try {
						Intent i = new Intent(Player_Home.this, ForegroundService.class);
						i.putExtra("SEEK", lastSeek);
						i.setAction("com.action.seek");
						startService(i);
					} catch (Exception e) {
						e.printStackTrace();
					}

					isSeekStart=false;
				} else {
					if (!isPlay) {
						seekBar2.setProgress(lastSeek);
					}
					isSeekStart=false;
				}
			}
		});



		// Fills the panel from MySession's current song before any broadcast arrives. The Download
		// service is started only when isMyServiceRunning does not find it already running.
		setUIFistSong();
		if (!isMyServiceRunning(Player_Home.this)) {
			Intent mIntent = new Intent(Player_Home.this, Download.class);
			startService(mIntent);
		}

		laySearchSong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		imgSearchSong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSearch();
			}
		});

		listViewSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The search results replace MySession's song list, so the tapped position indexes
				// into searchSongArray; the same stop-then-play sequence as the queue follows.
				MySession.setCurrentSong(getApplicationContext(), position);
				MySession.setSongListArray(getApplicationContext(),searchSongArray);

				callAudio(0);

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								callAudio(1);
							}
						});
					}
				}, 200);
			}
		});

		edSearchSong.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Debounce: search one second after the last keystroke
				try {
					// Each keystroke cancels the pending search and schedules a new one. Typing
					// "abc" quickly therefore runs a single search, one second after the "c".
					timer.cancel();
					timer=new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// TimerTask runs on the timer's own thread, so the search, which
							// touches views, is posted back to the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									callSearchSong();
								}
							});
						}
					}, 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		AdsClass.loadBanner(this,(AdView)findViewById(R.id.adView));
	}
	/**
	 * Toggles the overlay and swaps the icon between search and close. Clearing the text fires the
	 * TextWatcher, whose debounced callSearchSong finds empty text and clears the result list.
	 */
	public void setSearch() {
		if (isSearchShow) {
			isSearchShow=false;
			imgSearchSong.setImageResource(R.drawable.search_song);
			revealShow(laySearchSong, imgSearchSong, false);
		} else {
			isSearchShow=true;
			imgSearchSong.setImageResource(R.drawable.close_white_round);
			revealShow(laySearchSong,imgSearchSong,true);
		}
		progressSearch.setVisibility(View.GONE);
		edSearchSong.setText("");
	}

	boolean isFirst=true;
	@Override
	public void onStart() {
		super.onStart();
		// Runs only on the first start. The reveal animation needs the panel's measured size, so
		// the hide is deferred to the first layout pass, and the listener removes itself so it
		// runs once.
		if (isFirst) {
			isFirst=false;
			if (!isSearchShow) {
				laySearchSong.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View v, int l, int t, int r, int b, int oldLeft, int oldTop, int oldRight, int oldBottom) {
						v.removeOnLayoutChangeListener(this);
						revealShow(laySearchSong, imgSearchSong, false);
					}
				});
			}
		}
	}

	/**
	 * Resets all six icons to their unselected state, then highlights one and sets the title. A
	 * position outside 0 to 5 leaves every icon unselected and keeps the old title.
	 */
	public void selectPage(int pos) {
		imgAlbum.setImageResource (R.drawable.album_icon_un);
		imgArtist.setImageResource (R.drawable.artist_icon_un);
		imgAlbumArtist.setImageResource (R.drawable.albartist_icon_un);
		imgMyPlayList.setImageResource (R.drawable.playlist_icon_un);
		imgFavourites.setImageResource (R.drawable.fev_icon_un);
		imgOffline.setImageResource(R.drawable.offline_icon_un);

		if (pos==0) {
			imgAlbum.setImageResource (R.drawable.album_icon);
			txtTitle.setText ("Album");
		} else if (pos==1) {
			imgArtist.setImageResource (R.drawable.artist_icon);
			txtTitle.setText ("Artist");
		} else if (pos==2) {
			imgAlbumArtist.setImageResource (R.drawable.albartist_icon);
			txtTitle.setText ("Album Artist");
		} else if (pos==3) {
			imgMyPlayList.setImageResource (R.drawable.playlist_icon);
			txtTitle.setText ("My Play List");
		} else if (pos==4) {
			imgFavourites.setImageResource (R.drawable.fev_icon);
			txtTitle.setText ("Favourites");
		} else if (pos==5) {
			imgOffline.setImageResource(R.drawable.offline_icon);
			txtTitle.setText ("Offline");
		}
	}

	@Override
	public void onBackPressed () {
		// Back is handled in this order: collapse an open panel, then close search, then step
		// pages down from 5 toward 0. On pages 0 to 3, a fragment that is not at its main level
		// gets callBack first.
		if (sliding_layout != null && (sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
			sliding_layout.setPanelState (SlidingUpPanelLayout.PanelState.COLLAPSED);
		} else {
			if (isSearchShow) {
				setSearch();
			} else {
				try {

					Album_Fragment album_fragment = (Album_Fragment) player_fragment_adapter.Fragment_Array.get(0);
					Artist_Fragment artist_fragment = (Artist_Fragment) player_fragment_adapter.Fragment_Array.get(1);
					Album_Artist_Fragment album_artist_fragment = (Album_Artist_Fragment) player_fragment_adapter.Fragment_Array.get(2);
					MyPlayList_Fragment myPlayList_fragment = (MyPlayList_Fragment) player_fragment_adapter.Fragment_Array.get(3);
					Favourites_Fragment favourites_fragment = (Favourites_Fragment) player_fragment_adapter.Fragment_Array.get(4);
					Offline_Fragment offline_fragment = (Offline_Fragment) player_fragment_adapter.Fragment_Array.get(5);

					if (viewPager.getCurrentItem() == 5) {
						viewPager.setCurrentItem(4, true);
					} else if (viewPager.getCurrentItem() == 4) {
						viewPager.setCurrentItem(3, true);
					} else if (viewPager.getCurrentItem() == 3) {
						if (!myPlayList_fragment.isMain) {
							myPlayList_fragment.callBack();
						} else {
							viewPager.setCurrentItem(2, true);
						}
					} else if (viewPager.getCurrentItem() == 2) {
						if (!album_artist_fragment.isMain) {
							album_artist_fragment.callBack();
						} else {
							viewPager.setCurrentItem(1, true);
						}
					} else if (viewPager.getCurrentItem() == 1) {
						if (!artist_fragment.isMain) {
							artist_fragment.callBack();
						} else {
							viewPager.setCurrentItem(0, true);
						}
					} else if (viewPager.getCurrentItem() == 0) {
						if (!album_fragment.isMain) {
							album_fragment.callBack();
						} else {
							// The service is stopped on exit only when nothing is playing, so
							// playback that is running continues after the screen closes.
							if (!isPlay) {
								Intent stopIntent = new Intent(this, ForegroundService.class);
								stopIntent.setAction("com.action.stop");
								startService(stopIntent);
							}

							super.onBackPressed();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}


	boolean isTempPlay=false;
	String sTempSongID="";
	/**
	 * Returns true only when MySession has a current song. Title, art, zeroed times and the
	 * favourite check are redone only when the song id differs from sTempSongID, and play icons
	 * only when isPlay differs from isTempPlay. Frequent calls from broadcasts therefore cost
	 * little when nothing has changed.
	 */
	public boolean setUIFistSong() {
		boolean isUIFistSong=false;

		HashMap<String, String> firstSelectedMap=MySession.getCurrentSongMap(getApplicationContext());

		try {
			// The queue adapter stays null until the panel is first expanded; the exception for
			// that case is ignored.
			selected_song_list_adapter.notifyDataSetChanged();
		} catch (Exception e) {

		}

		if (firstSelectedMap.size()!=0) {
			isUIFistSong=true;
			String songID=firstSelectedMap.get(Key_song_id);
			if (!sTempSongID.equals(songID)) {
				sTempSongID=songID;
				txtSongTitleMain.setText(firstSelectedMap.get(Key_song_name));
				txtTitlePlayer.setText(firstSelectedMap.get(Key_song_name));
				txtSongDurationMain.setText("00:00:00" + " / " + "00:00:00");
				txtStartDuration.setText("00:00:00");
				txtEndDuration.setText("00:00:00");
				try {
					// Prefixing "" turns a missing image into the text "null". Spaces are encoded
					// for the URL, so "my song.jpg" becomes "my%20song.jpg".
					String sPath = ""+firstSelectedMap.get(Key_song_image);
					sPath=sPath.replaceAll(" ","%20");

					Picasso.get().load(sPath).centerCrop().fit().placeholder(R.drawable.temp_music).error(R.drawable.temp_music).into(imgSongMain);

					Picasso.get().load(sPath).centerCrop().fit().placeholder(R.drawable.temple).error(R.drawable.temple).into(imgBGPlayer);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// TotalDur is reset to 0 so that the next setPlayerDuration call sets the seek bar
				// max again for the new track.
				if (!isSeekStart) {
					seekBar2.setProgress(0);
					TotalDur=0;
				}
				callCheckFav();
			}
			if (isTempPlay!=isPlay) {
				isTempPlay=isPlay;
				if (isPlay) {
					imgPlayMain.setImageResource(R.drawable.pause_click);
					imgPlayPlayer.setImageResource(R.drawable.pause_click);
				} else {
					imgPlayMain.setImageResource(R.drawable.play_click);
					imgPlayPlayer.setImageResource(R.drawable.play_click);
				}
			}
		}

		return isUIFistSong;
	}




	boolean isPlay=false;
	// 0 = stop, 1 = play, 2 = pause, 3 = resume
	public void callAudio(int command) {
		// Does nothing when there is no current song. setUIFistSong runs before isPlay changes
		// here, so each branch sets the play icons itself.
		if (setUIFistSong()) {
			isStart=false;
			if (command==0) {
				isPlay=false;
				imgPlayMain.setImageResource(R.drawable.play_click);
				imgPlayPlayer.setImageResource(R.drawable.play_click);

				Intent i = new Intent(Player_Home.this, ForegroundService.class);
				i.setAction("com.action.stop");
				startService(i);
			} else if (command==1) {
				isPlay=true;
				imgPlayMain.setImageResource(R.drawable.pause_click);
				imgPlayPlayer.setImageResource(R.drawable.pause_click);

				Intent i = new Intent(Player_Home.this, ForegroundService.class);
				i.setAction("com.action.play");
				startService(i);
			} else if (command==2) {
				isPlay=false;
				imgPlayMain.setImageResource(R.drawable.play_click);
				imgPlayPlayer.setImageResource(R.drawable.play_click);

				Intent i = new Intent(Player_Home.this, ForegroundService.class);
				i.setAction("com.action.pause");
				startService(i);
			} else if (command==3) {
				isPlay=true;
				imgPlayMain.setImageResource(R.drawable.pause_click);
				imgPlayPlayer.setImageResource(R.drawable.pause_click);

				Intent i = new Intent(Player_Home.this, ForegroundService.class);
				i.setAction("com.action.Resume");
				startService(i);
			}

		}
	}


	@Override
	protected void onDestroy() {

		// cancel(true) also interrupts a task that is running, so no network result arrives after
		// the activity is gone.
		if (!addRemovePlayListsAsync.isCancelled()) {
			addRemovePlayListsAsync.cancel(true);
		}
		if (!checkFavouritesAsync.isCancelled()) {
			checkFavouritesAsync.cancel(true);
		}
		try {
			timer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy ();
	}
	/**
	 * Each call replaces the previous request, which is cancelled if it is still pending, before
	 * the new task starts with the current shared parameters.
	 */
	public void callAddRemove() {
		if (!addRemovePlayListsAsync.isCancelled()) {
			addRemovePlayListsAsync.cancel(true);
		}
		addRemovePlayListsAsync=new AddRemovePlayListsAsync();
		MyAsync.callAsync(addRemovePlayListsAsync);
	}



	private class AddRemovePlayListsAsync extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		String Result = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the background work, and locks the star button until
			// onPostExecute.
			isEnable=false;
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Playlist id "0" means the favourites list, which is also kept locally
			boolean isFav=false;
			int pos=0;
			// For favourites, the local list is updated before the server call. A remove deletes
			// the first entry with a matching song id; an add appends selectedFavMap without
			// checking for an existing entry.
			if (sFavPlayListID.equals("0")) {
				if (!isAdd) {
					for (int i = 0; i < favouritesArray.size(); i++) {
						HashMap<String, String> map = favouritesArray.get(i);
						if (selectedFavMap.get(Key_song_id).equals (map.get(Key_song_id))) {
							pos =i;
							isFav=true;
							break;
						}
					}
					if (isFav) {
						favouritesArray.remove(pos);
					}
				} else {
					favouritesArray.add(selectedFavMap);
				}
				try {
					// doInBackground runs off the UI thread, so the favourites page refresh is
					// posted to it.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							((Favourites_Fragment)player_fragment_adapter.Fragment_Array.get (4)).callRefresh();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The server call runs for favourites and playlists alike, keyed by the logged-in user
			// id; the response text is not read afterwards.
			Result = GetDataFromUrl.GetData(URLString.PlayListAddRemove(MySession.getLogin(getApplicationContext(), Login_Activity.Key_userid),sFavPlayListID,sFavSongID,isAdd));

			if (!sFavPlayListID.equals("0")) {
				try {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// For a real playlist, the playlist page reloads its data only when
							// its isVisibleFragment flag is false.
							MyPlayList_Fragment myPlayList_fragment=(MyPlayList_Fragment)player_fragment_adapter.Fragment_Array.get(3);
							if (!myPlayList_fragment.isVisibleFragment) {
								myPlayList_fragment.callData();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			isEnable=true;
		}
	}


	/**
	 * Cancels any pending check so that only the newest song's result sets the star icon.
	 */
	public void callCheckFav() {
		if (!checkFavouritesAsync.isCancelled()) {
			checkFavouritesAsync.cancel(true);
		}
		checkFavouritesAsync=new checkFavouritesAsync();
		MyAsync.callAsync(checkFavouritesAsync);
	}
	private class checkFavouritesAsync extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		String Result = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Starts from false, then scans favouritesArray for the current song's id.
			// onPostExecute applies the result to the star icon on the UI thread.
			isFavourites=false;

			try {
				ArrayList<HashMap<String,String>> songListArray=MySession.getSongListArray(getApplicationContext());
				if (songListArray.size()!=0) {
					HashMap<String, String> map = songListArray.get(MySession.getCurrentSong(getApplicationContext()));
					if (map.size() != 0) {
						for (int i = 0; i < favouritesArray.size(); i++) {
							HashMap<String, String> favoritesMap = favouritesArray.get(i);
							if (map.get(Key_song_id).equals (favoritesMap.get(Key_song_id))) {
								isFavourites = true;
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			if (isFavourites) {
				imgFavouritesSong.setImageResource (R.drawable.favourites);
			} else {
				imgFavouritesSong.setImageResource (R.drawable.unfavourites);
			}
		}
	}

	/**
	 * Splits each millisecond value into hours, minutes and seconds. For example, 3725000 ms gives
	 * 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds, shown as "01:02:05".
	 */
	public void setPlayerDuration(int CurDuration, int Duration, int Percent) {
		String TotalDuration=String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours((long) Duration), TimeUnit.MILLISECONDS.toMinutes((long) Duration) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds((long) Duration) % TimeUnit.MINUTES.toSeconds(1));
		String CurrentDuration=String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours((long) CurDuration), TimeUnit.MILLISECONDS.toMinutes((long) CurDuration) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds((long) CurDuration) % TimeUnit.MINUTES.toSeconds(1));

		txtSongDurationMain.setText(CurrentDuration + " / " + TotalDuration);

		txtStartDuration.setText(CurrentDuration);
		txtEndDuration.setText(TotalDuration);

		if (!isSeekStart) {
			seekBar2.setProgress(CurDuration);
			// The max is set again only when the total changes; a TotalDur of 0 after a song
			// change forces it to be set.
			if (TotalDur!=Duration) {
				seekBar2.setMax(Duration);
				TotalDur=Duration;
			}
		}
	}
	@Override
	public void onResume() {

		super.onResume();
		// Both receivers are active only between onResume and onPause, and onPause must unregister
		// exactly these two. While the activity is paused it gets no status or progress updates.
		registerReceiver(broadcastReceiver, new IntentFilter("com.player.running.Played"));
		registerReceiver(broadcastReceiverDownload, new IntentFilter("com.download.completed"));
	}
	@Override
	public void onPause() {

		super.onPause();

		unregisterReceiver(broadcastReceiver);
		unregisterReceiver(broadcastReceiverDownload);
	}

	int TotalDur=0;


	// STATUS "0" = stopped, "2" = playing, "99"/"88" = show/hide loading, anything else = progress update
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Prefixing "" turns a missing STATUS extra into "null", which falls through to the
			// progress branch; C, T and P then default to 0 when absent.
			String act = ""+intent.getStringExtra("STATUS");
			if (act.equals("0")) {
				isPlay=false;

				setUIFistSong();
			} else if (act.equals("2")) {
				isPlay=true;

				setUIFistSong();
			} else if (act.equals("99")) {
				progress1.setVisibility(View.VISIBLE);
				progress2.setVisibility(View.VISIBLE);
			} else if (act.equals("88")) {
				progress1.setVisibility(View.GONE);
				progress2.setVisibility(View.GONE);
			} else {
				try {
					int CurDuration = intent.getIntExtra("C", 0);
					int Duration = intent.getIntExtra("T", 0);
					int Percent = intent.getIntExtra("P", 0);
					setPlayerDuration (CurDuration, Duration, Percent);

					// When the screen opens while the service is already playing, the first
					// nonzero position arrives with isPlay false and isStart true. The buttons
					// switch to pause once, and callAudio clears isStart so this never runs again.
					if (isPlay==false && CurDuration != 0) {
						if (isStart) {
							isStart=false;
							imgPlayMain.setImageResource(R.drawable.pause_click);
							imgPlayPlayer.setImageResource(R.drawable.pause_click);
							isPlay=true;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};




	private BroadcastReceiver broadcastReceiverDownload = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// DP is the download progress and PT the file name; both are passed to the offline
			// page at index 5, with the progress as a string.
			int currentViewProgress = intent.getIntExtra ("DP", 0);
			String filename=intent.getStringExtra("PT");
			String cp=""+currentViewProgress;
			try {
				((Offline_Fragment)player_fragment_adapter.Fragment_Array.get (5)).refresh(cp, filename);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	public void callOption(HashMap<String, String> selectedFavMap) {
		// Stores the song the dialog's actions will use. The dialog closes on back but not on an
		// outside touch.
		this.selectedFavMap=selectedFavMap;
		OptionDialog optionDialog = new OptionDialog (Player_Home.this);
		optionDialog.getWindow ().setBackgroundDrawable (new ColorDrawable (android.graphics.Color.TRANSPARENT));
		optionDialog.setCanceledOnTouchOutside (false);
		optionDialog.setCancelable (true);
		optionDialog.getWindow ().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		optionDialog.show ();
	}
	/**
	 * A dialog offering favourite, playlist and offline actions for selectedFavMap. The favourite
	 * label and the offline option's visibility wait for its checkAsync, and the offline row
	 * starts hidden.
	 */
	public class OptionDialog extends Dialog
	{
		public Context c;
		LinearLayout layFavouritesD;
		LinearLayout layPlayListD;
		LinearLayout layOfflineD;
		TextView txtFavouritesD;
		TextView txtPlayListD;
		TextView txtOfflineD;
		boolean isFav=false;
		public OptionDialog (Activity a)
		{
			super (a,R.style.MYDIALOG);
			this.c = a;
		}

		@Override
		protected void onCreate (Bundle savedInstanceState) {
			super.onCreate (savedInstanceState);
			setContentView (R.layout.player_option_dialog);

			layFavouritesD=(LinearLayout) findViewById(R.id.layFavouritesD);
			layPlayListD=(LinearLayout) findViewById(R.id.layPlayListD);
			layOfflineD=(LinearLayout) findViewById(R.id.layOfflineD);

			txtFavouritesD=(TextView)findViewById(R.id.txtFavouritesD);
			txtPlayListD=(TextView)findViewById(R.id.txtPlayListD);
			txtOfflineD=(TextView)findViewById(R.id.txtOfflineD);


			layOfflineD.setVisibility(View.GONE);

			layFavouritesD.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty stored user id means no login; both the favourite and playlist
					// actions require a login.
					if (!MySession.getLogin(getApplicationContext(), Login_Activity.Key_userid).equals("")) {
						// The toggle starts from the isFav that checkAsync found. If the user taps
						// before the check finishes, isFav is still false and the tap adds the
						// song.
						if (isFav) {
							isFav = false;
							ToastMsg.mToastMsg(getApplicationContext(), "Removed From Favourites", 1);
						} else {
							isFav = true;
							ToastMsg.mToastMsg(getApplicationContext(), "Added To Favourites", 1);
						}
						isAdd = isFav;
						sFavPlayListID = "0";
						sFavSongID = selectedFavMap.get(Key_song_id);
						callAddRemove();
					} else {
						ToastMsg.mToastMsg(getApplicationContext(), "For add or remove Favourites required login.", 1);
					}
					dismiss();
				}
			});
			layPlayListD.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!MySession.getLogin(getApplicationContext(), Login_Activity.Key_userid).equals("")) {
						PlayerListDialog playerListDialog = new PlayerListDialog (Player_Home.this);
						playerListDialog.getWindow ().setBackgroundDrawable (new ColorDrawable (android.graphics.Color.TRANSPARENT));
						playerListDialog.setCanceledOnTouchOutside (false);
						playerListDialog.setCancelable (true);
						playerListDialog.getWindow ().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
						playerListDialog.show ();
					} else {
						ToastMsg.mToastMsg(getApplicationContext(), "For add or remove Playlist required login.", 1);
					}
					dismiss();
				}
			});
			layOfflineD.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setDownload(selectedFavMap);
					dismiss();
				}
			});


			new checkAsync().execute();
		}
		private class checkAsync extends AsyncTask<Void, Void, Void> {
			ProgressDialog pd;
			String Result = "";
			boolean isOffline=false;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Void doInBackground(Void... params) {
				// Sets isFav by matching the song id against favouritesArray, and isOffline
				// against MySession's offline list. The offline row is shown only for songs not
				// yet stored offline.
				isFav=false;
				try {
					if (selectedFavMap.size() != 0) {
						for (int i = 0; i < favouritesArray.size(); i++) {
							HashMap<String, String> map = favouritesArray.get(i);
							if (selectedFavMap.get(Key_song_id).equals(map.get(Key_song_id))) {
								isFav = true;
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				ArrayList<HashMap<String, String>> offlienArray= MySession.getOfflineSongArray(getApplicationContext());
				for (int j = 0; j < offlienArray.size(); j++) {
					HashMap<String, String> map = offlienArray.get (j);
					if (selectedFavMap.get(Key_song_id).equals(map.get(Key_song_id))) {
						isOffline=true;
						break;
					}
				}


				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				if (isFav) {
					txtFavouritesD.setText ("Remove From Favourites");
				} else {
					txtFavouritesD.setText ("Add To Favourites");
				}

				if (isOffline) {
					layOfflineD.setVisibility (View.GONE);
				} else {
					layOfflineD.setVisibility (View.VISIBLE);
				}
			}
		}
	}

	/**
	 * A dialog that lets the user pick one of the user's playlists from a spinner and adds
	 * selectedFavMap to it.
	 */
	public class PlayerListDialog extends Dialog
	{
		public Context c;
		Spinner spnPlayList;
		ArrayList<String> playListNameArray=new ArrayList<>();
		public PlayerListDialog (Activity a)
		{
			super (a,R.style.MYDIALOG);
			this.c = a;
		}

		@Override
		protected void onCreate (Bundle savedInstanceState) {
			super.onCreate (savedInstanceState);
			setContentView (R.layout.player_playlist_dialog);

			spnPlayList=(Spinner) findViewById(R.id.spnPlayList);
			spnPlayList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					// Position 0 is the "Select PlayList" prompt
					if (pos==0) {

					} else {
						// The prompt shifts every entry by one. Choosing spinner position 2, for
						// example, selects playListArray index 1.
						pos=pos-1;
						isAdd=true;
						sFavPlayListID=playListArray.get(pos).get(MyPlayList_Fragment.Key_playlist_id);
						String sName=playListArray.get(pos).get(MyPlayList_Fragment.Key_Name);
						sFavSongID=selectedFavMap.get(Key_song_id);
						callAddRemove();
						dismiss();
						ToastMsg.mToastMsg(getApplicationContext(),"Added To "+sName,1);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			new checkAsync().execute();
		}
		private class checkAsync extends AsyncTask<Void, Void, Void> {
			ProgressDialog pd;
			String Result = "";
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The name list is replaced on the UI thread, filled in the background with the
				// prompt first, and attached as the spinner adapter in onPostExecute.
				playListNameArray=new ArrayList<>();
			}
			@Override
			protected Void doInBackground(Void... params) {
				playListNameArray.add("Select PlayList");
				for (int i = 0; i < playListArray.size(); i++) {
					HashMap<String, String> map = playListArray.get (i);
					playListNameArray.add(map.get(MyPlayList_Fragment.Key_Name));
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String>(Player_Home.this, R.layout.spinner_text, playListNameArray);
				spinnerArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spnPlayList.setAdapter(spinnerArrayAdapter1);
			}
		}
	}


	/**
	 * Removes the song from the playlist page's list at once, then sends the removal for the
	 * playlist that page has selected. Any failure, such as a cast or index error, is caught and
	 * only printed.
	 */
	public void callDeletePlayListSong(HashMap<String, String> selectedFavMap,int position) {
		this.selectedFavMap=selectedFavMap;
		isAdd=false;
		try {
			MyPlayList_Fragment myPlayList_fragment = (MyPlayList_Fragment) player_fragment_adapter.Fragment_Array.get(3);

			myPlayList_fragment.remove(position);
			myPlayList_fragment.setSongAdapter();


			sFavPlayListID = myPlayList_fragment.selectedMap.get(MyPlayList_Fragment.Key_playlist_id);
			String sName=myPlayList_fragment.selectedMap.get(MyPlayList_Fragment.Key_Name);


			sFavSongID = this.selectedFavMap.get(Key_song_id);
			callAddRemove();
			ToastMsg.mToastMsg(getApplicationContext(),"Removed From "+sName,1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public void callRemovedFromFavourites(HashMap<String, String> selectedFavMap) {
		this.selectedFavMap=selectedFavMap;
		// The favourites entry is removed from the local list inside AddRemovePlayListsAsync, and
		// the favourites page is refreshed from there.
		isAdd=false;
		sFavPlayListID = "0";
		sFavSongID = selectedFavMap.get(Key_song_id);
		callAddRemove();
		ToastMsg.mToastMsg(getApplicationContext(),"Removed From Favourites",1);
	}
	/**
	 * Only the offline page's local list changes here; no server request is sent.
	 */
	public void callRemovedFromOffline(int position) {

		try {
			((Offline_Fragment)player_fragment_adapter.Fragment_Array.get (5)).remove(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ToastMsg.mToastMsg(getApplicationContext(),"Removed From Offline",1);
	}
	public void callRemovedPlayList(int position) {
		((MyPlayList_Fragment)player_fragment_adapter.Fragment_Array.get (3)).callRemove(position);
	}
	/**
	 * Prefixing "" makes a missing file name read as "null", which is rejected the same way as an
	 * empty one.
	 */
	public void setDownload(HashMap<String, String> selectedFavMap) {
		String fileName=selectedFavMap.get(Key_song_filename)+"";
		if (fileName.equals("") || fileName.equals("null")) {
			ToastMsg.mToastMsg(getApplicationContext(), "!Oops Video Not Available.", 1);
		} else {
			if (cn.isConnectingToInternet()) {
				boolean isDownload=false;
				ArrayList<HashMap<String, String>> array = TempDownload.getArray(getApplicationContext());
				// The download queue is searched by its SongPath value. A file already queued is
				// not added again, and no message is shown for it.
				for (int i = 0; i < array.size(); i++) {
					String sPath=array.get(i).get("SongPath")+"";
					if (sPath.equals(fileName)) {
						isDownload=true;
						break;
					}
				}
				if (!isDownload) {
					// The song is recorded in the offline list and in the download queue, and the
					// Download service is started if it is not already running.
					MySession.setOfflineSongArray(getApplicationContext(), selectedFavMap);
					TempDownload.addSong(getApplicationContext(), selectedFavMap.get(Key_song_filename), selectedFavMap.get(Key_song_name));
					if (!isMyServiceRunning(Player_Home.this)) {
						Intent mIntent = new Intent(Player_Home.this, Download.class);
						startService(mIntent);
					}
				}
			} else {
				ToastMsg.mToastMsg(getApplicationContext(), "Please Start Your Internet.", 1);
			}
		}
	}

	private boolean isMyServiceRunning(Context mcontext) {
		ActivityManager manager = (ActivityManager) mcontext.getSystemService(Context.ACTIVITY_SERVICE);
		// Compares each running service's class name with Download's name.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (Download.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	boolean isNewSearch=false;

	/**
	 * Non-empty text cancels any pending search and starts a new one, unless isNewSearch is set,
	 * in which case nothing starts. Empty text clears the results. SearchSongAsync clears
	 * isNewSearch in onPreExecute, and reruns this method in onPostExecute if the flag is true
	 * again.
	 */
	public void callSearchSong() {
		strSearchSong=edSearchSong.getText().toString();
		if (!strSearchSong.equals("")) {
			if (!isNewSearch) {
				if (!searchSongAsync.isCancelled()) {
					searchSongAsync.cancel(true);
				}
				searchSongAsync = new SearchSongAsync();
				MyAsync.callAsync(searchSongAsync);
			} else {
				isNewSearch=true;
			}
		} else {
			isNewSearch=false;
			searchSongArray=new ArrayList<>();
			listViewSearch.setAdapter(null);
		}
	}

	private class SearchSongAsync extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		String Result = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			listViewSearch.setAdapter(null);
			progressSearch.setVisibility(View.VISIBLE);
			searchSongArray=new ArrayList<>();
			isNewSearch=false;
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// If the request or the parsing throws, searchSongArray stays the empty list set
				// in onPreExecute, so an empty adapter is shown.
				Result = GetDataFromUrl.GetData(URLString.searchSong(strSearchSong));
				searchSongArray=MyJson.getData(Result,"songList");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			progressSearch.setVisibility(View.GONE);
			if (isNewSearch) {
				isNewSearch=false;
				callSearchSong();
			} else {
				try {
					Song_list_Adapter song_list_adapter = new Song_list_Adapter(Player_Home.this, searchSongArray);
					song_list_adapter.notifyDataSetChanged();
					listViewSearch.setAdapter(song_list_adapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// Circular reveal/hide of the search panel, centred just below the search icon
	private void revealShow(final View dialogView, ImageView userClick, boolean b) {

		// The final radius is the view's diagonal, so the circle covers the whole view from any
		// centre; a 300 by 400 view gives 500.
		final int width = (int) Math.hypot(dialogView.getWidth(), dialogView.getHeight());

		int xx = (int) (userClick.getX() + userClick.getWidth() / 2);
		int yy = (int) (userClick.getY()) + userClick.getHeight() + 56;

		if (b) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Animator revealAnimator = ViewAnimationUtils.createCircularReveal(dialogView, xx, yy, 0, width);

				// The view is made visible before the reveal runs; on hide it is set to GONE only
				// when the shrink ends, so the animation can be seen. Before Lollipop, visibility
				// changes at once with no animation.
				dialogView.setVisibility(View.VISIBLE);
				revealAnimator.setDuration(400);
				revealAnimator.start();
			} else {
				dialogView.setVisibility(View.VISIBLE);
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Animator anim = ViewAnimationUtils.createCircularReveal(dialogView, xx, yy, width, 0);
				anim.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						dialogView.setVisibility(View.GONE);
					}
				});
				anim.setDuration(400);
				anim.start();
			} else {
				dialogView.setVisibility(View.GONE);
			}
		}
	}



 }

/*
 * Keeps a single presenter that mirrors a remote player's state into any number of registered
 * views, and turns view actions into JdPlayMediaPlayer calls or JdPlayRequest messages. Messages
 * from JdPlay are posted to a Handler and decoded by type and event code. Their values are cached
 * in fields (duration, position, playing flag, play mode, device mode, play list) and sent to
 * every view. Commands such as seekTo, togglePlay and changePlayMode read those fields, so they
 * depend on earlier state messages having filled them. When the selected device changes, the cache
 * is cleared and the play list is fetched again.
 */
package com.garrafen.support.jdplay.sdk;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.garrafen.support.jdplay.R;
import com.garrafen.support.jdplay.api.IJdPlayMessageListener;
import com.garrafen.support.jdplay.api.JdDeviceManager;
import com.garrafen.support.jdplay.api.JdPlay;
import com.garrafen.support.jdplay.api.JdPlayMediaPlayer;
import com.garrafen.support.jdplay.api.data.JdPlayList;
import com.garrafen.support.jdplay.api.data.JdSong;
import com.garrafen.support.jdplay.api.data.JdSongId;
import com.garrafen.support.jdplay.api.data.JdplayEvent;
import com.garrafen.support.jdplay.api.data.MediaMetadata;
import com.garrafen.support.jdplay.api.data.MediaStates;
import com.garrafen.support.jdplay.api.data.resource.BCategory;
import com.garrafen.support.jdplay.api.data.resource.EglSong;
import com.garrafen.support.jdplay.api.data.resource.SongListType;
import com.garrafen.support.jdplay.internal.JsonUtils;
import com.garrafen.support.jdplay.request.JdPlayRequest;
import com.garrafen.support.jdplay.request.JdplayCallback;
import com.garrafen.support.jdplay.request.JdplayStringCallback;
import com.garrafen.support.jdplay.resource.PlayListController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class JdPlayControlPresenter implements IJdPlayMessageListener, JdDeviceManager.OnSelectedDeviceChangeListener,
		JdPlayControlContract.Presenter {
	private static volatile JdPlayControlPresenter instance = null;
	/**
	 * Every registered view receives each update; the list changes only through the add and remove
	 * methods below.
	 */
	private List<JdPlayControlContract.View> views = new ArrayList<JdPlayControlContract.View>();

	private static Application application;
	/**
	 * True only while the remote player reports playstate 1; togglePlay reads it to choose between
	 * pause and play.
	 */
	private AtomicBoolean playing = new AtomicBoolean(false);
	/**
	 * Last reported position, in the same unit as the remote states; the seek-progress percentage
	 * is computed from it and duration.
	 */
	private int position;

	private int duration;

	public interface PlayMode {
		String SINGLE = "SINGLE";
		String SHUFFLE = "SHUFFLE";
		String REPEAT_ALL = "REPEAT_ALL";
		String REPEAT_ONE = "REPEAT_ONE";
	}

	/**
	 * Null until a media-states or play-mode message arrives, and null again after onChange;
	 * nextPlayMode maps null to REPEAT_ALL.
	 */
	private String playMode;
	/**
	 * Overwritten by type 1, event 92 messages and restored to this default in onChange.
	 */
	private String deviceMode = "switchmode_online";

	/**
	 * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
	 * first calls getInstance.
	 */
	private Handler handler;

	/**
	 * The static application field must already be set here because JdDeviceManager is looked up
	 * with it; getInstance assigns it before constructing.
	 */
	private JdPlayControlPresenter() {
		handler = new Handler();
		JdPlay.getInstance().addMessageListener(this);
		JdDeviceManager.getInstance(application).addOnSelectDeviceChangeListener(this);
	}

	/**
	 * Double-checked locking over the volatile instance. The Application argument is stored on
	 * every call, but only the first call's value reaches the constructor's JdDeviceManager
	 * lookup.
	 */
	public static JdPlayControlPresenter getInstance(Application app) {
		JdPlayControlPresenter.application = app;
		if (instance == null) {
			synchronized (JdPlayControlPresenter.class) {
				if (instance == null) {
					instance = new JdPlayControlPresenter();
				}
			}
		}
		return instance;
	}

	/**
	 * 注册主界面播放列表回调监听
	 */
	public void addJdPlayControlContractView(JdPlayControlContract.View view) {
		// Duplicate registrations are ignored.
		if (!views.contains(view)) {
			views.add(view);
		}
		// If JdPlay already has states, they are pushed at once so a new view is filled without
		// waiting for a message; every registered view receives this push, not only the new one.
		MediaStates mediaStates = JdPlay.getInstance().getMediaStates();
		if (mediaStates != null)
			dispatchMediaStates(mediaStates);
	}

	/**
	 * 取消注册主界面播放列表回调监听
	 */
	public void removeJdPlayControlContractView(JdPlayControlContract.View view) {
		if (views.contains(view)) {
			views.remove(view);
		}
	}

	/**
	 * 
	 * 切换pause/play状态，若当前播放，则暂停，否则播放
	 */
	@Override
	public void togglePlay() {
		if (playing.get())
			JdPlayMediaPlayer.pause();
		else
			JdPlayMediaPlayer.play();
	}

	@Override
	public void next() {
		JdPlayMediaPlayer.next();
	}

	@Override
	public void prev() {
		JdPlayMediaPlayer.prev();
	}

	/**
	 * Cycles SINGLE to SHUFFLE to REPEAT_ALL to REPEAT_ONE and back to SINGLE; null or any other
	 * string, such as the null left by onChange, yields REPEAT_ALL.
	 */
	private String nextPlayMode(String cur_playmode) {
		if (PlayMode.SINGLE.equals(cur_playmode)) {
			return PlayMode.SHUFFLE;
		} else if (PlayMode.SHUFFLE.equals(cur_playmode)) {
			return PlayMode.REPEAT_ALL;
		} else if (PlayMode.REPEAT_ALL.equals(cur_playmode)) {
			return PlayMode.REPEAT_ONE;
		} else if (PlayMode.REPEAT_ONE.equals(cur_playmode)) {
			return PlayMode.SINGLE;
		} else {
			return PlayMode.REPEAT_ALL;
		}
	}

	/**
	 * 切换循环模式
	 */
	@Override
	public void changePlayMode() {
		// Only sends the request; playMode itself changes when the device answers with event 23 or
		// a new media-states message.
		JdPlayMediaPlayer.setPlayMode(nextPlayMode(playMode));
	}

	/**
	 * 获取当前循环模式
	 */
	@Override
	public String getPlayMode() {
		return playMode;
	}

	/**
	 * 设置音量
	 *
	 * @param volume
	 *            音量值
	 */
	@Override
	public void setVolume(int volume) {
		JdPlayMediaPlayer.setVolume(volume);
	}

	@Override
	public void seekTo(int progress) {
		// progress is a percentage of duration, e.g. duration 240 and progress 25 seek to 240 * 25
		// / 100 = 60; nothing is sent while duration is 0.
		if (duration > 0) {
			JdPlayMediaPlayer.seek(duration * progress / 100);
		}
	}

	/**
	 * 获取当前播放列表
	 */
	@Override
	public void getPlayList() {
		getPlayList(null);
	}

	/*
	 * 获取当前播放列表
	 */
	@Override
	public void getPlayList(final JdPlayControlContract.JdCallBack callback) {
		Log.d("JdPlayControlPresenter", "getPlayList 0:mJdPlayList:" + playList);
		// Request type 2, code 24 with an empty payload asks the device for its play list;
		// callback is optional, so each branch checks it for null.
		new JdPlayRequest(2, 24, "",
				new JdplayStringCallback() {

					@Override
					public void onDeviceDisConnected() {
						if (callback != null)
							callback.onFail(application.getString(R.string.on_device_off));
					}

					@Override
					public void onTimeOut() {
						if (callback != null)
							callback.onFail(application.getString(R.string.ontime_out));
					}

					@Override
					public void onSuccess(String value) {
						Log.d("JdPlayControlPresenter", "getPlayList onSuccess:" + value);
						if (!TextUtils.isEmpty(value)) {
							// A reply of "304" means the list is unchanged, so nothing is parsed;
							// the cached list is reapplied after the callback.
							if (!value.equals("304")) {
								// parsePlayList stores the new list and pushes it to the views
								// before the caller is told of success.
								parsePlayList(value);
								if (callback != null)
									callback.onSuccess();
							} else if ("304".equals(value)) {
								Log.d("JdPlayControlPresenter", "getPlayList onSuccess 1");
								if (callback != null)
									callback.onSuccess();
								// Reapplies the cached list; after onChange it is null and
								// applyPlayList does nothing.
								applyPlayList(playList);
							} else {
								if (callback != null)
									callback.onFail(application.getString(R.string.onoperation_fail));
							}
						} else {
							if (callback != null)
								callback.onFail(application.getString(R.string.onoperation_fail));
						}
					}

					@Override
					public void onFail() {
						if (callback != null)
							callback.onFail(application.getString(R.string.onoperation_fail));
					}
				}).send();
	}

	/**
	 * 播放playlist中index位置的歌曲
	 */
	@Override
	public void playPlaylistWithPos(int index) {
		JdPlayMediaPlayer.setDatasourceIndex(index);
	}

	@Override
	public void clearPlayList(final JdPlayControlContract.JdCallBack callback) {
		// Clearing is a removal with the special position "all"; callback must not be null, and
		// views are reset only after its onSuccess runs.
		removeFromPlaylist("all", new JdPlayControlContract.JdCallBack() {
			@Override
			public void onSuccess() {
				callback.onSuccess();
				resetViews();
			}

			@Override
			public void onFail(String error) {
				callback.onFail(error);
			}
		});
	}

	/**
	 * 删除某一项
	 */
	@Override
	public void deletePlayListByPos(int pos, final JdPlayControlContract.JdCallBack back) {
		if (playList == null) {
			back.onFail(application.getString(R.string.onoperation_fail));
		} else {
			// Station-type lists (Baidu resources or DoubanHZ) are shown as a single entry, so
			// deleting any position clears the whole list instead.
			int type = playList.getSong_list_type();
			boolean isHZ = SongListType.isBaiDuResource(SongListType.valueOf(type));
			boolean isDoubanHZ = SongListType.DoubanHZ.getId() == type;
			boolean isShip = isHZ || isDoubanHZ;
			if (isShip) {
				clearPlayList(back);
			} else {
				removeFromPlaylist(String.valueOf(pos), back);
			}
		}
	}

	/**
	 * 搜索歌曲 关键字
	 */
	@Override
	public void searchMusic(String keyword, final JdPlayControlContract.JdSearchCallBack callback) {
		// Code 33 carries the keyword as payload; a non-zero event code is a failure, while empty
		// data or an empty parsed list gives an empty result rather than a failure.
		new JdPlayRequest(2, 33, keyword,
				new JdplayCallback() {

					@Override
					public void onDeviceDisConnected() {
						callback.onFail(application.getString(R.string.on_device_off));
					}

					@Override
					public void onTimeOut() {
						callback.onFail(application.getString(R.string.ontime_out));
					}

					@Override
					public void onSuccess(JdplayEvent event) {
						if (event.getCode() == 0) {
							if (!TextUtils.isEmpty(event.getData())) {
								List<EglSong> search_musics = JsonUtils.jsonToArrayList(event.getData(), EglSong.class);
								if (!(search_musics == null || search_musics.size() == 0)) {
									callback.onSuccess(search_musics);
								} else {
									callback.onSuccess(new ArrayList<EglSong>());
								}
							} else {
								callback.onSuccess(new ArrayList<EglSong>());
							}
						} else {
							callback.onFail(application.getString(R.string.onoperation_fail));
						}
					}

					@Override
					public void onFail() {
						callback.onFail(application.getString(R.string.onoperation_fail));
					}
				}).send();
	}

	/**
	 * 添加下一首播放
	 */
	@Override
	public void addNextPlay(EglSong song, final JdPlayControlContract.JdCallBack callback) {
		// With no cached list, the song starts a new one-song list at position 0 through
		// PlayListController, and success is reported right away without waiting for the device.
		if (playList == null) {
			List<EglSong> list = new ArrayList<EglSong>();
			list.add(song);
			PlayListController.getInstance().setPlayListWithType(list, "OpenSdk",
					"-1", "-1", "", "", 0);

			callback.onSuccess();
		} else {
			int type = playList.getSong_list_type();
			boolean isHz = SongListType.isBaiDuResource(SongListType.valueOf(type));
			boolean isDoubanHz = SongListType.DoubanHZ.getId() == type;
			boolean isShip = isHz || isDoubanHz;

			// Inserting into station-type lists is refused with a fixed message.
			if (isShip) {
				callback.onFail("电台歌单不支持插入操作");
			} else {
				String value = JsonUtils.objectToJson(song);
				// Code 26 with the song as JSON inserts it; removeFromPlaylist uses the same code
				// with a "remove:" prefix.
				new JdPlayRequest(2, 26, value, new JdplayCallback() {
					@Override
					public void onDeviceDisConnected() {
						callback.onFail(application.getString(R.string.on_device_off));
					}

					@Override
					public void onTimeOut() {
						callback.onFail(application.getString(R.string.ontime_out));
					}

					@Override
					public void onSuccess(JdplayEvent event) {
						if (event.getCode() == 0) {
							callback.onSuccess();
						} else {
							callback.onFail(application.getString(R.string.onoperation_fail));
						}
					}

					@Override
					public void onFail() {
						callback.onFail(application.getString(R.string.onoperation_fail));
					}
				}).send();
			}
		}
	}

	@Override
	public void play(List<EglSong> list, int position) {
		PlayListController.getInstance().setPlayListWithType(list, "OpenSdk",
				"-1", "-1", "", "", position);
	}

	@Override
	public void play(BCategory category) {
		PlayListController.getInstance().playCategory(category);
	}

	/**
	 * position is either "all" or a decimal index into the cached list's songs.
	 */
	private void removeFromPlaylist(String position, final JdPlayControlContract.JdCallBack callback) {
		final String pos = position;
		new JdPlayRequest(2, 26, "remove:" + position,
				new JdplayCallback() {

					@Override
					public void onDeviceDisConnected() {
						callback.onFail(application.getString(R.string.on_device_off));
					}

					@Override
					public void onTimeOut() {
						callback.onFail(application.getString(R.string.ontime_out));
					}

					@Override
					public void onSuccess(JdplayEvent event) {
						// On code 0 the returned data becomes the cached list's md5 and the local
						// copy is trimmed to match without refetching; success is reported only
						// while a list is cached.
						if (event.getCode() == 0) {
							if (playList != null) {
								playList.setMd5(event.getData());
								if ("all".equals(pos)) {
									playList = null;
								} else {
									List<JdSong> list = playList.getSongs();
									// pos must be a valid index here; a non-numeric or
									// out-of-range value throws from parseInt or remove.
									JdSong delete = list.remove(Integer.parseInt(pos));
									if (delete != null)
										playList.setSongs(list);
								}
								callback.onSuccess();
							}
						} else {
							callback.onFail(application.getString(R.string.onoperation_fail));
						}
					}

					@Override
					public void onFail() {
						callback.onFail(application.getString(R.string.onoperation_fail));
					}
				}).send();
	}

	/**
	 * The metadata id is itself JSON holding a song id. The first song in the cached list with
	 * that id gives the index, e.g. a match on the third song yields 2; no list or no match yields
	 * -1.
	 */
	private void updatePlaylistPosition(MediaMetadata metadata) {
		if (metadata != null && !TextUtils.isEmpty(metadata.getId())) {
			JdSongId jdmSongId = JsonUtils.jsonToObject(metadata.getId(), JdSongId.class);
			int position = -1;
			if (!TextUtils.isEmpty(jdmSongId.getSongId()) && playList != null) {
				List<JdSong> list = playList.getSongs();
				int index = 0;
				for (JdSong mHermesSong : list) {
					if (jdmSongId.getSongId().equals(mHermesSong.getSong_id())) {
						position = index;
						break;
					}
					index++;
				}
			}
			for (JdPlayControlContract.View view : views) {
				view.setPlaylistPosition(position);
			}
		}
	}

	private void dispatchMetadata(MediaMetadata mmetadata) {
		if (mmetadata != null) {
			for (JdPlayControlContract.View view : views) {
				view.setSongName(mmetadata.getTitle());
				view.setSingerName(mmetadata.getCreator() == null ? "unkown" : mmetadata.getCreator());
				// 设置封面
				if (!TextUtils.isEmpty(mmetadata.getUri())) {
					// AirPlay sources get the marker "airplay" instead of an album URL; with an
					// empty URI the cover is left unchanged.
					if (mmetadata.getUri().startsWith("airplay://")) {
						view.setAlbumPic("airplay");
					} else {
						view.setAlbumPic(mmetadata.getAlbumurl());
					}
				}

				updatePlaylistPosition(mmetadata);
			}
		} else {
			// Null metadata resets every view to its defaults.
			resetViews();
		}
	}

	private void dispatchMediaStates(MediaStates status) {
		Log.d("JdPlayControlPresenter", "onMediaStatesChanged:" + status);
		// Cached fields are updated before the views so that later commands see the new state.
		duration = status.getDuration();
		position = status.getPosition();
		playing.set((status.getPlaystate() == 1));
		playMode = status.getPlaymode();
		for (JdPlayControlContract.View view : views) {
			view.setPlayOrPause(status.getPlaystate() == 1);
			view.setPlayMode(status.getPlaymode());
			view.setVolume(status.getVolume());
			view.setDuration(status.getDuration());
			view.setPosition(status.getPosition());
			// Progress is an integer percentage, e.g. position 30 of duration 120 gives 30 * 100 /
			// 120 = 25; a zero duration gives 0.
			view.setSeekProgress(duration > 0 ? position * 100 / duration : 0);
		}
		// If the states carry no metadata, dispatchMetadata resets every view, overriding the
		// values just set above.
		dispatchMetadata(status.getMetadata());
	}

	/**
	 * Defaults used after clearing and for missing metadata: paused, REPEAT_ALL, zero times,
	 * placeholder names, no cover, an empty list and position -1.
	 */
	private void resetViews() {
		for (JdPlayControlContract.View view : views) {
			view.setPlayOrPause(false);
			view.setPlayMode(PlayMode.REPEAT_ALL);
			view.setDuration(0);
			view.setPosition(0);
			view.setSeekProgress(0);
			view.setSongName("未知");
			view.setSingerName("未知");
			view.setAlbumPic(null);
			view.setPlaylist(new ArrayList<JdSong>());
			view.setPlaylistPosition(-1);
		}
	}

	@Override
	public void onMMPlayEvent(int errorno, int error_type) {

	}

	@Override
	public void onPublished(String topic, int id) {

	}

	@Override
	public void onPublishFailed(String topic, int id) {

	}

	@Override
	public void onMessageArrived(int id, long date, short topic_id, final int type, final int event, final String value) {
		Log.d("JdPlayControlPresenter",
				"onMessageArrived: remote=" + id + " type=" + type + " action" + event + " value:" + value
						+ "   msg_id:" + topic_id);
		// All handling is posted to the handler, so field writes and view calls happen on its
		// thread in the order messages arrive.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Type 2 carries playback events keyed by event code; type 1 with event 92 carries
				// the device mode.
				if (type == 2) {
					switch (event) {
					case 7:
						if (value != null) {
							// Event 7 is a position update; it also refreshes the percentage using
							// the cached duration.
							position = Integer.parseInt(value);
							for (JdPlayControlContract.View view : views) {
								view.setPosition(position);
								view.setSeekProgress(duration > 0 ? position * 100 / duration : 0);
							}
						}
						break;
					case 8:
						// Event 8 only caches and shows the duration; the progress percentage
						// waits for the next position update.
						duration = Integer.parseInt(value);
						for (JdPlayControlContract.View view : views) {
							view.setDuration(duration);
						}
						break;
					case 9:
						// Event 9 carries a full MediaStates JSON and takes the same path as
						// addJdPlayControlContractView.
						dispatchMediaStates(JsonUtils.jsonToObject(value, MediaStates.class));
						break;
					case 10:
						// Event 10 shows paused with zero position and duration in the views but
						// leaves the cached fields as they are.
						for (JdPlayControlContract.View view : views) {
							view.setPlayOrPause(false);
							view.setPosition(0);
							view.setDuration(0);
						}
						break;
					case 21:
						for (JdPlayControlContract.View view : views) {
							// Volume goes straight to the views and is not cached.
							view.setVolume(Integer.parseInt(value));
						}
						break;
					case 23:
						playMode = value;
						for (JdPlayControlContract.View view : views) {
							view.setPlayMode(playMode);
						}
						break;
					case 24:
						parsePlayList(value);
						break;
					case 31:
						if (!TextUtils.isEmpty(value)) {
							MediaMetadata metadata = JsonUtils.jsonToObject(value, MediaMetadata.class);
							dispatchMetadata(metadata);
						}
						break;
					case 32:
						// Event 32 sends "1" for playing; any other value counts as paused.
						playing.set(value.equals("1"));
						for (JdPlayControlContract.View view : views) {
							view.setPlayOrPause(value.equals("1"));
						}
						break;
					default:
						break;
					}
				} else if (type == 1) {
					switch (event) {
					case 92:

						deviceMode = value;

						break;
					default:
						break;
					}
				}
			}
		});
	}

	public String getCurrentDeviceMode() {

		return deviceMode;
	}

	private JdPlayList playList;

	/**
	 * A "304" value leaves the cached list as it is, and so does JSON that parses to null.
	 */
	private synchronized void parsePlayList(String value) {
		if (!"304".equals(value)) {
			Log.d("JdPlayControlPresenter", "parsePlayListInfor:" + value);
			JdPlayList playList = JsonUtils.jsonToObject(value, JdPlayList.class);
			if (playList != null) {
				this.playList = JsonUtils.jsonToObject(value, JdPlayList.class);
				applyPlayList(this.playList);
			}
		}
	}

	private void applyPlayList(JdPlayList playList) {
		if (playList != null) {
			this.playList = playList;
			int type = this.playList.getSong_list_type();
			boolean isHZ = SongListType.isBaiDuResource(SongListType.valueOf(type));
			boolean isDoubanHZ = SongListType.DoubanHZ.getId() == type;
			boolean isShip = isHZ || isDoubanHZ;
			if (isShip) {
				List<JdSong> list = new ArrayList<JdSong>();
				// A station list with id "0" named "私人电台" shows an empty list. Any other station
				// is shown as one synthetic entry built from the list's id, name and type,
				// selected at position 0 once JdPlay has media states.
				if ("0".equals(this.playList.getSong_list_id()) && "私人电台".equals(this.playList.getSong_list_name())) {
					for (JdPlayControlContract.View view : views) {
						view.setPlaylist(list);
						view.setPlaylistPosition(-1);
					}
				} else {
					JdSong mHermesSong = new JdSong();
					mHermesSong.setSong_id(this.playList.getSong_list_id());
					mHermesSong.setSong_name(this.playList.getSong_list_name());
					mHermesSong.setSource(this.playList.getSong_list_type());
					mHermesSong.setSingers("电台类型");
					list.add(mHermesSong);
					for (JdPlayControlContract.View view : views) {
						view.setPlaylist(list);
						if (JdPlay.getInstance().getMediaStates() != null)
							view.setPlaylistPosition(0);
					}
				}
			} else {
				// Ordinary lists show all songs and select the one matching the current metadata.
				for (JdPlayControlContract.View view : views) {
					view.setPlaylist(this.playList.getSongs());
				}
				if (JdPlay.getInstance().getMediaStates() != null)
					updatePlaylistPosition(JdPlay.getInstance().getMediaStates().getMetadata());
			}
		}
	}

	@Override
	public void onChange() {
		// The selected device changed, so cached state for the old device is dropped and its list
		// is fetched without a callback; views keep their contents until new messages arrive.
		Log.d("JdPlayControlPresenter", "onChange");

		this.playList = null;
		this.playMode = null;
		this.duration = 0;
		this.position = 0;
		this.deviceMode = "switchmode_online";

		getPlayList();
	}

	@Override
	public void destroy() {

	}

}

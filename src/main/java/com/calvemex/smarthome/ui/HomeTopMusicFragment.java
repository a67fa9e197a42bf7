/*
 * Every control first checks that JdDeviceManager has a selected speaker, then sends the command
 * through the presenter. The presenter answers by calling this page's setters, which update the
 * views. The page registers with the presenter in onStart and unregisters in onStop, so updates
 * arrive only between those calls. The speaker line is rebuilt in onResume, so a choice made on
 * the speaker list screen shows when the user comes back.
 */
package com.calvemex.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.util.ToastUtil;
import com.garrafen.support.jdplay.api.JdDeviceManager;
import com.garrafen.support.jdplay.api.data.JdDeviceInfo;
import com.garrafen.support.jdplay.api.data.JdSong;
import com.garrafen.support.jdplay.sdk.JdPlayControlContract;
import com.garrafen.support.jdplay.sdk.JdPlayControlPresenter;

import java.util.List;

/**
 * Speaker page of the home top pager: the selected speaker and its song, play/pause, previous,
 * next and volume. Tapping the speaker row opens the speaker list. The views mirror what the
 * speaker pushes through JdPlayControlPresenter while the page is started.
 */
public class HomeTopMusicFragment extends Fragment implements JdPlayControlContract.View, View.OnClickListener {
    private TextView tvDevice, tvSong, tvSinger;
    private ImageView ivPlay;
    private SeekBar sbVolume;
    /**
     * Assigned in onStart; the clicks, the seek bar and onStop all run after the page has started,
     * so they see a non-null presenter.
     */
    private JdPlayControlPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_home_top_music_viewpager, container, false);
        tvDevice = (TextView) view.findViewById(R.id.tv_music_device);
        tvSong = (TextView) view.findViewById(R.id.tv_music_song);
        tvSinger = (TextView) view.findViewById(R.id.tv_music_singer);
        ivPlay = (ImageView) view.findViewById(R.id.iv_music_play);
        sbVolume = (SeekBar) view.findViewById(R.id.sb_music_volume);
        view.findViewById(R.id.ll_music_device).setOnClickListener(this);
        view.findViewById(R.id.iv_music_prev).setOnClickListener(this);
        view.findViewById(R.id.iv_music_next).setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        // Only the release of the bar sends anything. Progress set by setVolume from the presenter
        // sends no request, so a pushed volume is not echoed back.
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // One volume request when the user lets go of the bar.
                if (selectedDevice() != null) {
                    // With no selected speaker the bar moves locally and nothing is sent.
                    presenter.setVolume(seekBar.getProgress());
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter = JdPlayControlPresenter.getInstance(getActivity().getApplication());
        // Registering replays the selected speaker's current state to this page.
        presenter.addJdPlayControlContractView(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        showDevice();
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop so no view updates arrive once the page has stopped.
        presenter.removeJdPlayControlContractView(this);
        super.onStop();
    }

    private JdDeviceInfo selectedDevice() {
        return JdDeviceManager.getInstance(getActivity()).getSelectedDevice();
    }

    private void showDevice() {
        JdDeviceInfo device = selectedDevice();
        if (device == null) {
            tvDevice.setText("未选择音箱");
            return;
        }
        // A null or empty nickname falls back to the name: nickname "" and name "Speaker A" give
        // "Speaker A  online" when the status is 1.
        String name = TextUtils.isEmpty(device.getNickName()) ? device.getName() : device.getNickName();
        // Only status 1 counts as online; any other value shows offline.
        tvDevice.setText(name + "  " + getString(device.getOnlineStatus() == 1 ? R.string.online : R.string.offline));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_music_device) {
            // The speaker row works with no speaker selected, so the user can pick one.
            startActivity(new Intent(getActivity(), JdDeviceListActivity.class));
            return;
        }
        if (selectedDevice() == null) {
            ToastUtil.showToast(getActivity(), "请先选择设备");
            return;
        }
        // Ids other than these three do nothing.
        switch (v.getId()) {
            case R.id.iv_music_play:
                presenter.togglePlay();
                break;
            case R.id.iv_music_prev:
                presenter.prev();
                break;
            case R.id.iv_music_next:
                presenter.next();
                break;
        }
    }

    @Override
    public void setPlayOrPause(boolean playing) {
        // The icon shows the action a tap would take: pause while the speaker is playing.
        ivPlay.setImageResource(playing ? R.mipmap.jd_music_pause : R.mipmap.jd_music_play);
    }

    @Override
    public void setVolume(int volume) {
        // Progress set here does not fire a request, because only onStopTrackingTouch sends the
        // volume.
        sbVolume.setProgress(volume);
    }

    @Override
    public void setSongName(String name) {
        tvSong.setText(name);
    }

    @Override
    public void setSingerName(String singer) {
        tvSinger.setText(singer);
    }

    // The page shows no play mode, progress, cover or play list.

    @Override
    public void setPlayMode(String playMode) {
    }

    @Override
    public void setDuration(int duration) {
    }

    @Override
    public void setPosition(int position) {
    }

    @Override
    public void setSeekProgress(int percent) {
    }

    @Override
    public void setAlbumPic(String url) {
    }

    @Override
    public void setPlaylist(List<JdSong> songs) {
    }

    @Override
    public void setPlaylistPosition(int position) {
    }
}

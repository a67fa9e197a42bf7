/*
 * Searches for songs by keyword and returns the chosen one for use as an alarm sound. onSearch
 * sends the text to the JdPlayControlPresenter singleton. On success, the results replace eglSongs
 * on the UI thread and the selection is cleared. A tap stores the row index in selectIndex, which
 * the adapter uses to draw the single checked row. onSave returns the selected song's name and
 * path as "song_name" and "song_url", or shows a toast if nothing is chosen.
 */
package com.calvemex.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvemex.smarthome.R;
import com.garrafen.support.jdplay.api.data.resource.EglSong;
import com.garrafen.support.jdplay.sdk.JdPlayControlContract;
import com.garrafen.support.jdplay.sdk.JdPlayControlPresenter;

import java.util.ArrayList;
import java.util.List;

public class JdPlayAddAlarmSongActivity extends BaseMusicActivity {
    private static final String TAG = JdPlayAddAlarmSongActivity.class.getSimpleName();
    private EditText mSearchEdit;
    private ListView mListView;
    /**
     * Backing list for ModeAdapter; it is only replaced in place, so the adapter always sees the
     * same instance.
     */
    private List<EglSong> eglSongs = new ArrayList<>();
    private ModeAdapter mMyAdapter;
    /**
     * Index into eglSongs of the chosen song; -1 means none.
     */
    private int selectIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_add_alarm_song_view);
        initView();
    }

    private void initView() {
        mSearchEdit = findViewById(R.id.search_content);
        mListView = findViewById(R.id.song_listview);
        mMyAdapter = new ModeAdapter();
        mListView.setAdapter(mMyAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The id equals the position because getItemId returns the position.
                selectIndex = (int) id;
                mMyAdapter.notifyDataSetChanged();
            }
        });
    }

    public void onSave(View view) {
        // Saving without a selection keeps the screen open and only shows a toast.
        if (selectIndex < 0) {
            showToast("未选择歌曲");
        } else {
            Intent intent = new Intent();
            intent.putExtra("song_name", eglSongs.get(selectIndex).getName());
            intent.putExtra("song_url", eglSongs.get(selectIndex).getPath());
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    public void onSearch(View view) {
        String keyWord = mSearchEdit.getText().toString();
        // Only a truly empty string is rejected; a keyword of spaces is still sent to the search.
        if (!TextUtils.isEmpty(keyWord)) {
            showWaitDialog("提示", "正在搜索歌曲，请稍后...");
            JdPlayControlPresenter.getInstance(getApplication()).searchMusic(keyWord, new JdPlayControlContract.JdSearchCallBack() {
                @Override
                public void onSuccess(final List<EglSong> songs) {
                    hideWaitDialog();
                    // The list is changed and the adapter notified together on the UI thread, so
                    // the ListView never sees a size that differs from its data.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            eglSongs.clear();
                            eglSongs.addAll(songs);
                            // Resets the selection, because an old index would point into the new
                            // results.
                            selectIndex = -1;
                            mMyAdapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onFail(String msg) {
                    showToast(msg);
                    hideWaitDialog();
                }
            });
        } else {
            showToast("搜索关键字不能为空");
        }
    }

    class ModeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return eglSongs.size();
        }

        @Override
        public Object getItem(int position) {
            return eglSongs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Rows are recycled, so both the name and the checkbox image are set on every
                // bind.
                convertView = LayoutInflater.from(JdPlayAddAlarmSongActivity.this).inflate(R.layout.jdplay_list_item_select, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String name = eglSongs.get(position).getName();
            viewHolder.name.setText(name);
            // Only the row at selectIndex shows the checked image.
            if (selectIndex == position) {
                viewHolder.imageSelect.setImageResource(R.mipmap.jd_checkbox_checked);
            } else {
                viewHolder.imageSelect.setImageResource(R.mipmap.jd_checkbox_nol);
            }
            return convertView;
        }

        class ViewHolder {
            private View root;
            private TextView name;
            private ImageView imageSelect;

            private ViewHolder(View root) {
                this.root = root;
                name = root.findViewById(R.id.name);
                imageSelect = root.findViewById(R.id.right);
            }

        }
    }
}

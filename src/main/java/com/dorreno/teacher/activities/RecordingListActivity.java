package com.dorreno.teacher.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorreno.teacher.R;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The saved recordings, newest first: the files in <external storage>/NPSFlashCard/Audios/, the
 * folder AddFlashcardActivity records into and reads the answer from. A tap returns RESULT_OK with
 * the file name as extra "key"; an empty or missing folder shows the empty text.
 */
public class RecordingListActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private TextView mTextViewEmpty;
    private List<File> mFileList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("Poppins.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        setContentView(R.layout.activity_recording_list);

        getSupportActionBar().setTitle("Recordings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRecyclerView = findViewById(R.id.recyclerViewRecordings);
        mTextViewEmpty = findViewById(R.id.textViewNoRecordings);

        File mFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/NPSFlashCard/Audios/");
        File[] mFiles = mFolder.listFiles();
        mFileList = new ArrayList<>();
        if (mFiles != null) {
            for (File mFile : mFiles) {
                if (mFile.isFile()) {
                    mFileList.add(mFile);
                }
            }
        }
        Collections.sort(mFileList, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        if (mFileList.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            mTextViewEmpty.setVisibility(View.VISIBLE);
        } else {
            mTextViewEmpty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(new RecordingAdapter());
        }
    }

    private void returnRecording(File file) {
        Intent mIntent = new Intent();
        mIntent.putExtra("key", file.getName());
        setResult(RESULT_OK, mIntent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /** One recording_item_layout row per file, showing its name; a tap returns it. */
    private class RecordingAdapter extends RecyclerView.Adapter<RecordingAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            LinearLayout mLinearLayoutMain;
            TextView mTextViewName;

            Holder(View itemView) {
                super(itemView);
                mLinearLayoutMain = itemView.findViewById(R.id.recording_item_layout_main);
                mTextViewName = itemView.findViewById(R.id.textViewRecordingname);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recording_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final Holder holder, int position) {
            final File mFile = mFileList.get(position);
            holder.mTextViewName.setText(mFile.getName());
            holder.mLinearLayoutMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnRecording(mFile);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mFileList.size();
        }
    }
}

package app.visualizer.presets;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cloud.poweramp.vis.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * presets and packageNames are parallel lists indexed by adapter position. Within this class, only
 * addPreset appends to them, and it appends to both.
 */
public final class VisPresetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ArrayList<String> packageNames;
    public final ArrayList<HashMap<String, Integer>> presets; // ArrayList of HashMaps

    public final int visCount;

    public VisPresetAdapter(int visCount) {
        this.presets = new ArrayList<>();
        this.packageNames = new ArrayList<>();
        this.visCount = visCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create new views
        ConstraintLayout v = (ConstraintLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vis_layout, parent, false);
        return new PresetViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                  int position) {
        PresetViewHolder item = (PresetViewHolder) holder;
        // get selected preset from list
        HashMap<String, Integer> selected = this.presets.get(position);
        if (selected != null) {
            // addPreset stores action and pic as plain ints, so they are never null. Name and
            // video may be null.
            item.actionView.setText(selected.get("action"));
            if (selected.get("name") == null) {
                // INVISIBLE rather than GONE keeps the name's space in the layout.
                item.nameView.setVisibility(View.INVISIBLE);
            } else {
                item.nameView.setVisibility(View.VISIBLE);
                item.nameView.setText(selected.get("name"));
            }

            item.imageView.setImageResource(selected.get("pic"));
            VisLinkClickListener listener = new VisLinkClickListener(packageNames.get(position));
            item.imageView.setOnClickListener(listener);
            item.videoView.setOnClickListener(listener);
            item.imageView.setVisibility(View.VISIBLE);

            // Heights scale with scaledDensity. At 2.0 the default splitter is 40 px, the psk
            // splitters are 120 px, and the last or only item is 666 px.
            float sd = item.itemView.getContext().getResources().getDisplayMetrics().scaledDensity;
            float splitterheight = 20 * sd;
            // Holders are recycled, so both texts are cleared before the checks below may set them
            // again.
            item.splitterView.setText(null);
            item.versionView.setText(null);


            // The checks run in order and later ones win: the last-item and single-item heights
            // override the psk height.
            if (position < (presets.size() - 1)
                    && presets.get(position + 1).containsValue(R.string.name_psk)) {
                // the next item is the psk entry
                splitterheight = 60 * sd;
                item.splitterView.setText(R.string.want_make);
                item.splitterView.setAllCaps(true);
                item.splitterView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            }

            if (presets.get(position).containsValue(R.string.name_psk)) {
                // this item is the psk entry
                splitterheight = 60 * sd;
                item.splitterView.setText(R.string.want_more);
                item.splitterView.setAllCaps(true);
                item.splitterView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            }

            // getItemCount() is the preset count, so this matches the final position. With visCount 12 the
            // version line reads "ver 4.2.0 | 12 vis".
            if (position == getItemCount() - 1) {
                // the last item shows the disclaimer and the version line
                splitterheight = 333 * sd;
                item.splitterView.setText(R.string.content_disclaimer);
                item.versionView.setText(String.format(Locale.getDefault(),
                        "ver %s | %d vis", "4.2.0", visCount));
                item.splitterView.setMovementMethod(LinkMovementMethod.getInstance());
                item.splitterView.setAllCaps(false);
                item.splitterView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            }

            // With only one preset, the item fills the list and the version line gets zero height.
            if (getItemCount() == 1) {
                // a single item fills the whole list
                ViewGroup.LayoutParams existingParams = item.itemLayout.getLayoutParams();
                existingParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
                item.itemLayout.setLayoutParams(existingParams);

                // hide version string
                existingParams = item.versionView.getLayoutParams();
                existingParams.height = 0;
                item.versionView.setLayoutParams(existingParams);

                splitterheight = 333 * sd;
            } else {
                // A recycled holder that was the single item gets the layout's heights back.
                ViewGroup.LayoutParams existingParams = item.itemLayout.getLayoutParams();
                existingParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                item.itemLayout.setLayoutParams(existingParams);
                existingParams = item.versionView.getLayoutParams();
                existingParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                item.versionView.setLayoutParams(existingParams);
            }

            // The cast truncates: 20 × 1.5 gives 30, but 20 × 1.33 = 26.6 becomes 26.
            ViewGroup.LayoutParams existingParams = item.splitterView.getLayoutParams();
            existingParams.height = (int) splitterheight;
            item.splitterView.setLayoutParams(existingParams);

            int videoRaw = selected.get("video") == null ? 0 : selected.get("video");
            boolean videoExists = selected.get("video") != null;
            // Without a video the surface listener is cleared, so a recycled holder does not start
            // its earlier video when its surface appears, and a player still running is released.
            if (!videoExists) {
                item.onSurfaceTextureDestroyed(null);
                item.videoUri = null;
                item.videoView.setSurfaceTextureListener(null);
            } else {
                Uri videoUri = Uri.parse("android.resource://" + item.context.getPackageName() + "/raw/" + videoRaw);
                // A player still showing another video is released.
                if (!videoUri.equals(item.videoUri)) {
                    item.onSurfaceTextureDestroyed(null);
                }
                item.videoUri = videoUri;
                // Playback begins only once the TextureView's surface exists, and it is
                // onSurfaceTextureAvailable that reads videoUri. A surface that exists already
                // does not call back again, so playback starts here.
                item.videoView.setSurfaceTextureListener(item);
                if (item.player == null && item.videoView.isAvailable()) {
                    item.onSurfaceTextureAvailable(item.videoView.getSurfaceTexture(),
                            item.videoView.getWidth(), item.videoView.getHeight());
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return presets.size();
    }

    public void addPreset(int nameId, int actionId, int picId, int videoId, String pkgId) {
        // create and populate hash map
        HashMap<String, Integer> preset = new HashMap<>();
        // Zero ids become null, which the binding code reads as "no name" and "no video".
        preset.put("name", nameId != 0 ? nameId : null);
        preset.put("action", actionId);
        preset.put("pic", picId);
        preset.put("video", videoId != 0 ? videoId : null);
            // finally add to presets
        presets.add(preset);
        packageNames.add(pkgId);
        // notify the observers that the data changed
        notifyDataSetChanged();
    }

    /**
     * Holds viewable items
     */
    public final class PresetViewHolder extends RecyclerView.ViewHolder
            implements TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener {
        public final Context context;
        public ConstraintLayout itemLayout;
        public TextView actionView, nameView, splitterView, versionView;
        public ImageView imageView;
        public TextureView videoView;
        public MediaPlayer player;
        public Surface surfaceVideo;
        public Uri videoUri;

        public PresetViewHolder(ConstraintLayout itemLayout) {
            super(itemLayout);
            this.itemLayout = itemLayout;
            context = itemLayout.getContext();
            nameView = itemLayout.findViewById(R.id.visName);
            actionView = itemLayout.findViewById(R.id.visAction);
            imageView = itemLayout.findViewById(R.id.visImage);
            videoView = itemLayout.findViewById(R.id.visPlayer);
            splitterView = itemLayout.findViewById(R.id.visSplitter);
            versionView = itemLayout.findViewById(R.id.visVersion);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Every available surface creates a new player. Preparation is asynchronous, and
            // LoopingPreparedListener starts playback.
            if (videoUri != null) {
                surfaceVideo = new Surface(surface);
                player = new MediaPlayer();

                try {
                    player.setSurface(surfaceVideo);
                    player.setDataSource(context, videoUri);
                    player.setOnPreparedListener(new LoopingPreparedListener());
                    player.prepareAsync();
                } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                    // On failure the exception is only printed. The player and its surface stay
                    // assigned and are released when the surface is destroyed.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Setting player to null afterwards makes a second destroy call do nothing. Returning
            // true lets the TextureView release the surface texture.
            if (player != null) {
                this.player.stop();
                this.player.reset();
                this.player.release();
                this.player = null;
                this.surfaceVideo.release();
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
    }
}

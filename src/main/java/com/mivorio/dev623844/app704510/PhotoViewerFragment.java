/*
 * Builds one viewer page from a bundle holding the file path, title, caption and caption
 * visibility. onCreateView inflates the page, sets its texts and asks ViewerSettings for the
 * photo. The photo comes back from the cache at once, or arrives later through a ThumbnailCallback
 * keyed by the view's tag. setCaptionsVisible updates both the bundle and the live view.
 */
package com.mivorio.dev623844.app704510;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** One page of the viewer: the photo, with its title and caption below it. */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PHOTO_FILE = "photoFile";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_SHOWN = "captionsShown";

    /**
     * Set directly by newInstance and not kept in the arguments, so a page rebuilt by the system
     * starts with null here.
     */
    private ViewerSettings viewerSettings;
    /**
     * Null until onCreateView runs; until then setCaptionsVisible only records the state in the
     * arguments.
     */
    private View captions;

    public static PhotoViewerFragment newInstance(String photoFile, String title, String caption,
            boolean captionsShown, ViewerSettings viewerSettings) {
        Bundle args = new Bundle();
        args.putString(ARG_PHOTO_FILE, photoFile);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_SHOWN, captionsShown);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.viewerSettings = viewerSettings;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captions = view.findViewById(R.id.captions);
        captions.setVisibility(args.getBoolean(ARG_CAPTIONS_SHOWN) ? View.VISIBLE : View.GONE);

        // A page that the system recreated has no loader handed to it.
        if (viewerSettings == null) {
            viewerSettings = ViewerSettings.getInstance(inflater.getContext());
        }
        String photoFile = args.getString(ARG_PHOTO_FILE);
        ImageView photo = view.findViewById(R.id.photo);
        // The tag ties the view to this file, so ThumbnailCallback drops a load that finishes
        // after the view shows another photo.
        photo.setTag(photoFile);
        BitmapDrawable drawable = viewerSettings.loadDrawable(photoFile, new ThumbnailCallback(photo, photoFile));
        // Null means the load has only started, and the callback sets the image later.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        // Registering the photo lets a long press open the activity's context menu.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    /** Shows or hides the title and caption, fading them when animate is set. */
    public void setCaptionsVisible(final boolean visible, boolean animate) {
        // Kept in the arguments, so a recreated page shows the state it last had.
        getArguments().putBoolean(ARG_CAPTIONS_SHOWN, visible);
        if (captions == null) {
            return;
        }
        // Cancels any running fade first, so a pending hide's end action cannot set GONE after a
        // later show.
        captions.animate().cancel();
        if (!animate) {
            // Alpha is reset because an interrupted fade may have left it partway.
            captions.setAlpha(1f);
            captions.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (visible) {
            // Starts transparent but visible so the fade-in has something to draw.
            captions.setAlpha(0f);
            captions.setVisibility(View.VISIBLE);
            captions.animate().alpha(1f);
        } else {
            // The view stays visible during the fade-out and becomes GONE only once alpha reaches
            // 0.
            captions.animate().alpha(0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    captions.setVisibility(View.GONE);
                }
            });
        }
    }
}

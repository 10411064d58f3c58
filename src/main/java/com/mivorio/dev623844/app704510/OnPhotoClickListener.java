/*
 * Callback that receives the adapter position of a tapped photo.
 */
package com.mivorio.dev623844.app704510;

public interface OnPhotoClickListener {
    void onPhotoClick(int position);
}

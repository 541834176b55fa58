package com.theartofdev.edmodo.cropper;

/**
 * Stand-in for the cropper library's CropImageView (no crop UI): only the Guidelines option that
 * AddFlashcardActivity passes to the builder.
 */
public final class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines {
        ON
    }
}

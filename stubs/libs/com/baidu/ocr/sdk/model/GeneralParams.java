/*
 * Stand-in for the Baidu OCR SDK's general recognition parameters, which no registry here
 * serves. It only holds what the callers set.
 */
package com.baidu.ocr.sdk.model;

import java.io.File;

public class GeneralParams {
    private boolean mDetectDirection;
    private boolean mVertexesLocation;
    private String mRecognizeGranularity;
    private File mImageFile;

    public void setDetectDirection(boolean detectDirection) {
        mDetectDirection = detectDirection;
    }

    public void setVertexesLocation(boolean vertexesLocation) {
        mVertexesLocation = vertexesLocation;
    }

    public void setRecognizeGranularity(String recognizeGranularity) {
        mRecognizeGranularity = recognizeGranularity;
    }

    public void setImageFile(File imageFile) {
        mImageFile = imageFile;
    }
}

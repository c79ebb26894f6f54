package com.minotor.wenjuanwrap.ui.project_edit.text_import.camera;

/**
 * Posted to the OCR result screens: close, because a new round of recognition starts or the import
 * has finished.
 */
public class OcrMultipleMessageEvent {
    public enum Operation {
        CLOSE
    }

    private Operation operation;

    public OcrMultipleMessageEvent(Operation operation) {
        this.operation = operation;
    }

    public Operation getOperation() {
        return operation;
    }
}

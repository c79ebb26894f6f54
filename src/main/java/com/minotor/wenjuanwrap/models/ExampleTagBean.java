/*
 * Pairs one import type with a selected flag, both fixed at construction and changeable later
 * through setters.
 */
package com.minotor.wenjuanwrap.models;

import com.minotor.wenjuanwrap.ui.project_edit.text_import.ExampleAndHelpActivity.ImportType;

public class ExampleTagBean {

    public ExampleTagBean(ImportType importType, boolean isSelected) {
        this.importType = importType;
        this.isSelected = isSelected;
    }

    private ImportType importType;
    /**
     * Plain mutable flag; nothing here keeps only one bean selected at a time.
     */
    private boolean isSelected;

    public ImportType getImportType() {
        return importType;
    }

    public void setImportType(ImportType importType) {
        this.importType = importType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}

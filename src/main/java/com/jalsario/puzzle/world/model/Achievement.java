package com.jalsario.puzzle.world.model;

public class Achievement {
    private int id;
    private int title;
    private String description;
    private int icon;
    private int background;
    private int currentProgress;
    private int totalProgress;
    private int progressDrawable;
    private int level;

    public Achievement(int id, int background, int icon, int level, int title, String description, int currentProgress, int totalProgress, int progressDrawable) {
        this.id = id;
        this.background = background;
        this.icon = icon;
        this.level = level;
        this.title = title;
        this.description = description;
        this.currentProgress = currentProgress;
        this.totalProgress = totalProgress;
        this.progressDrawable = progressDrawable;
    }

    public int getBackground() {
        return background;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public String getDescription() {
        return description;
    }

    public int getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public int getProgressDrawable() {
        return progressDrawable;
    }

    public int getTitle() {
        return title;
    }

    public int getTotalProgress() {
        return totalProgress;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setProgressDrawable(int progressDrawable) {
        this.progressDrawable = progressDrawable;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public void setTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;
    }
}

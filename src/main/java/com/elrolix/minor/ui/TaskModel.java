/*
 * Mutable holder for one task's status, title, description, bonus time and repeat value, exposed
 * both as public fields and through getters and setters.
 */
package com.elrolix.minor.ui;

public class TaskModel {
    public int status;
    public String title;
    public String description;
    public long bonusTime;
    public int repeat;

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public long getBonusTime() {
        return bonusTime;
    }

    public int getRepeat() {
        return repeat;
    }

    /**
     * Stores every argument as given, with no range or null checks, so a null title or description
     * stays null.
     */
    public TaskModel(int status, String title, String description, long bonusTime, int repeat) {
        this.status = status;
        this.title = title;
        this.description = description;
        this.bonusTime = bonusTime;
        this.repeat = repeat;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setBonusTime(long bonusTime) {
        this.bonusTime = bonusTime;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }
}

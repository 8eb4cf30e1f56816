/* Stand-in for the maker's wheel configuration: art, sounds and text style of the prize wheel. */
package com.ixtenix.talkingfriends.view.roulette;

import android.graphics.Typeface;

import com.ixtenix.talkingfriends.view.roulette.view.O7RouletteView;

import java.util.HashMap;
import java.util.Map;

public class RouletteConfig {
    public enum RouletteMiddleOrientation {
        UP
    }

    float sliceCustomIconYOffsetRatio, sliceCustomIconScaleRatio, sliceCustomIconRotate;
    boolean downloadCustomSliceIcons, highlightNonEmptySlices, highlightOnlyNonEmptySlices;
    int rouletteBackgroundRID, rouletteMiddleRID, rouletteMiddleShineRID, sliceHighlightRID, sliceEmptyRID;
    int winPopupBackgroundRId, winPopupRightRId, loosePopupRId, roulettePopupTextColor;
    int roulettePopupLoseSoundRID, roulettePopupWinSoundRID, rouletteBellSoundRID, rouletteClickSoundRID;
    Map<Integer, Integer> valueToSliceRIdMap = new HashMap<>();
    O7RouletteView.HighlightType highlightType;
    RouletteMiddleOrientation middleOrientation = RouletteMiddleOrientation.UP;
    Typeface roulettePopupWinLooseTypeface;

    public void setSliceCustomIconYOffsetRatio(float v) { sliceCustomIconYOffsetRatio = v; }
    public void setSliceCustomIconScaleRatio(float v) { sliceCustomIconScaleRatio = v; }
    public void setSliceCustomIconRotate(float v) { sliceCustomIconRotate = v; }
    public void setRouletteBackgroundRID(int v) { rouletteBackgroundRID = v; }
    public void setDownloadCustomSliceIcons(boolean v) { downloadCustomSliceIcons = v; }
    public void setValueToSliceRIdMap(Map<Integer, Integer> v) { valueToSliceRIdMap = v; }
    public void setRouletteMiddleRID(int v) { rouletteMiddleRID = v; }
    public void setRouletteMiddleShineRID(int v) { rouletteMiddleShineRID = v; }
    public void setSliceHighlightRID(int v) { sliceHighlightRID = v; }
    public void setHighlightNonEmptySlices(boolean v) { highlightNonEmptySlices = v; }
    public void setHighlightType(O7RouletteView.HighlightType v) { highlightType = v; }
    public void setMiddleOrientation(RouletteMiddleOrientation v) { middleOrientation = v; }
    public void setWinPopupBackgroundRId(int v) { winPopupBackgroundRId = v; }
    public void setWinPopupRightRId(int v) { winPopupRightRId = v; }
    public void setLoosePopupRId(int v) { loosePopupRId = v; }
    public void setRoulettePopupLoseSoundRID(int v) { roulettePopupLoseSoundRID = v; }
    public void setRoulettePopupWinSoundRID(int v) { roulettePopupWinSoundRID = v; }
    public void setRouletteBellSoundRID(int v) { rouletteBellSoundRID = v; }
    public void setRouletteClickSoundRID(int v) { rouletteClickSoundRID = v; }
    public void setSliceEmptyRID(int v) { sliceEmptyRID = v; }
    public void setHighlightOnlyNonEmptySlices(boolean v) { highlightOnlyNonEmptySlices = v; }
    public void setRoulettePopupWinLooseTypeface(Typeface v) { roulettePopupWinLooseTypeface = v; }
    public void setRoulettePopupTextColor(int v) { roulettePopupTextColor = v; }

    public Map<Integer, Integer> getValueToSliceRIdMap() { return valueToSliceRIdMap; }
    public int getSliceEmptyRID() { return sliceEmptyRID; }
    public int getSliceHighlightRID() { return sliceHighlightRID; }
    public O7RouletteView.HighlightType getHighlightType() { return highlightType; }
    public boolean isHighlightNonEmptySlices() { return highlightNonEmptySlices; }
    public boolean isHighlightOnlyNonEmptySlices() { return highlightOnlyNonEmptySlices; }
}

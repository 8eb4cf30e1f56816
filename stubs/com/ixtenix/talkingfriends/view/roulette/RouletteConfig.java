/* Stand-in for the maker's wheel configuration: art and text style of the prize wheel (no sounds, icons or highlight in this stand-in). */
package com.ixtenix.talkingfriends.view.roulette;

import android.graphics.Typeface;

import com.ixtenix.talkingfriends.view.roulette.view.O7RouletteView;

import java.util.HashMap;
import java.util.Map;

public class RouletteConfig {
    public enum RouletteMiddleOrientation {
        UP
    }

    int rouletteBackgroundRID, rouletteMiddleRID, sliceEmptyRID;
    int winPopupBackgroundRId, winPopupRightRId, loosePopupRId, roulettePopupTextColor;
    Map<Integer, Integer> valueToSliceRIdMap = new HashMap<>();
    Typeface roulettePopupWinLooseTypeface;

    public void setSliceCustomIconYOffsetRatio(float v) { }
    public void setSliceCustomIconScaleRatio(float v) { }
    public void setSliceCustomIconRotate(float v) { }
    public void setRouletteBackgroundRID(int v) { rouletteBackgroundRID = v; }
    public void setDownloadCustomSliceIcons(boolean v) { }
    public void setValueToSliceRIdMap(Map<Integer, Integer> v) { valueToSliceRIdMap = v; }
    public void setRouletteMiddleRID(int v) { rouletteMiddleRID = v; }
    public void setRouletteMiddleShineRID(int v) { }
    public void setSliceHighlightRID(int v) { }
    public void setHighlightNonEmptySlices(boolean v) { }
    public void setHighlightType(O7RouletteView.HighlightType v) { }
    public void setMiddleOrientation(RouletteMiddleOrientation v) { }
    public void setWinPopupBackgroundRId(int v) { winPopupBackgroundRId = v; }
    public void setWinPopupRightRId(int v) { winPopupRightRId = v; }
    public void setLoosePopupRId(int v) { loosePopupRId = v; }
    public void setRoulettePopupLoseSoundRID(int v) { }
    public void setRoulettePopupWinSoundRID(int v) { }
    public void setRouletteBellSoundRID(int v) { }
    public void setRouletteClickSoundRID(int v) { }
    public void setSliceEmptyRID(int v) { sliceEmptyRID = v; }
    public void setHighlightOnlyNonEmptySlices(boolean v) { }
    public void setRoulettePopupWinLooseTypeface(Typeface v) { roulettePopupWinLooseTypeface = v; }
    public void setRoulettePopupTextColor(int v) { roulettePopupTextColor = v; }

    public Map<Integer, Integer> getValueToSliceRIdMap() { return valueToSliceRIdMap; }
    public int getSliceEmptyRID() { return sliceEmptyRID; }
}

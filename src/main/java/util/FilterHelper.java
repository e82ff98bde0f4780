/*
 * Owns one instance of each of the 45 filter renders and maps a list position to one of them. The
 * constructor builds every render up front and passes the Context to the three that take one.
 * selectFilter returns the shared instance for an index and remembers that index. setTouch then
 * forwards touch coordinates to the static Touch method of the class at the remembered index, so
 * selectFilter must run first for touches to reach the right class. Before any selection,
 * currentPos is 0, which setTouch ignores.
 */
package util;

import android.content.Context;

import cn.garlavik.ezfilter.core.FilterRender;

import render.Ascii;
import render.Bit16;
import render.CameraN;
import render.Clones;
import render.Colorize;
import render.Compression;
import render.Data;
import render.DragImage;
import render.Emoji;
import render.Fall;
import render.Fall2;
import render.GB;
import render.GBA1;
import render.GBA2;
import render.Glitch;
import render.Glitch2;
import render.Hotline;
import render.Hue;
import render.Interference;
import render.LSD;
import render.Lens;
import render.Lines;
import render.Magnitude;
import render.Mirror;
import render.Moire;
import render.OldMobile;
import render.Parallax;
import render.Pixel;
import render.Plaza;
import render.RB;
import render.RG;
import render.RGB;
import render.RGBWave;
import render.Ripple;
import render.Shampain;
import render.Sinwave;
import render.Slicer;
import render.Tape;
import render.Tape2;
import render.VHS1;
import render.VHS2;
import render.VaporGlitch;
import render.Vlc;
import render.Waves;
import render.WobbleRender;

public class FilterHelper {

    /**
     * These are held for the helper's lifetime, so each render is reused every time its index is
     * selected rather than rebuilt. Any state a render keeps, such as VHS1's clock, carries over
     * between selections.
     */
    FilterRender cameraNFilter;
    FilterRender bit16Filter;
    FilterRender clonesFilter;
    FilterRender colorizeFilter;
    FilterRender compressionFilter;
    FilterRender dataFilter;
    FilterRender dragImageFilter;
    FilterRender emojiFilter;
    FilterRender fallFilter;
    FilterRender fall2Filter;
    FilterRender gbFilter;
    FilterRender gba1Filter;
    FilterRender gba2Filter;
    FilterRender glitchFilter;
    FilterRender glitch2Filter;
    FilterRender hotlineFilter;
    FilterRender hueFilter;
    FilterRender interferenceFilter;
    FilterRender lensFilter;
    FilterRender linesFilter;
    FilterRender lsdFilter;
    FilterRender magnitudeFilter;
    FilterRender mirrorFilter;
    FilterRender moireFilter;
    FilterRender asciiFilter;
    FilterRender oldMobileFilter;
    FilterRender parallaxFilter;
    FilterRender pixelFilter;
    FilterRender plazaFilter;
    FilterRender rbFilter;
    FilterRender rgFilter;
    FilterRender rgbFilter;
    FilterRender rgbWaveFilter;
    FilterRender rippleFilter;
    FilterRender shampainFilter;
    FilterRender sinwaveFilter;
    FilterRender slicerFilter;
    FilterRender tapeFilter;
    FilterRender tape2Filter;
    FilterRender vaporGlitchFilter;
    FilterRender vhs1Filter;
    FilterRender vhs2Filter;
    FilterRender vlcFilter;
    FilterRender wavesFilter;
    FilterRender wobbleRenderFilter;

    Context context;
    /**
     * Holds the last index passed to selectFilter, and setTouch switches on it. The index is
     * stored even when it matches no filter, such as 50, and later touches then fall to setTouch's
     * default.
     */
    int currentPos = 0;
    /**
     * VHS1 reads the display size and starts its clock here, so its resolution and time origin
     * date from the helper's creation, not from its first selection.
     */
    public FilterHelper(Context context) {
        cameraNFilter = new CameraN();
        bit16Filter = new Bit16();
        clonesFilter = new Clones();
        colorizeFilter = new Colorize();
        compressionFilter = new Compression();
        dataFilter = new Data();
        dragImageFilter = new DragImage();
        this.context = context;
        emojiFilter = new Emoji(context);
        fallFilter = new Fall();
        fall2Filter = new Fall2();
        gbFilter = new GB();
        gba1Filter = new GBA1();
        gba2Filter = new GBA2();
        glitchFilter = new Glitch();
        glitch2Filter = new Glitch2();
        hotlineFilter = new Hotline();
        hueFilter = new Hue();
        interferenceFilter = new Interference();
        lensFilter = new Lens();
        linesFilter = new Lines();
        lsdFilter = new LSD();
        magnitudeFilter = new Magnitude();
        mirrorFilter = new Mirror();
        moireFilter = new Moire();
        asciiFilter = new Ascii(context);
        oldMobileFilter = new OldMobile();
        parallaxFilter = new Parallax();
        pixelFilter = new Pixel();
        plazaFilter = new Plaza();
        rbFilter = new RB();
        rgFilter = new RG();
        rgbFilter = new RGB();
        rgbWaveFilter = new RGBWave();
        rippleFilter = new Ripple();
        shampainFilter = new Shampain();
        sinwaveFilter = new Sinwave();
        slicerFilter = new Slicer();
        tapeFilter = new Tape();
        tape2Filter = new Tape2();
        vaporGlitchFilter = new VaporGlitch();
        vhs1Filter = new VHS1(context);
        vhs2Filter = new VHS2();
        vlcFilter = new Vlc();
        wavesFilter = new Waves();
        wobbleRenderFilter = new WobbleRender();
    }

    /**
     * This index order is its own. Constant.nfilter1 lists Ascii first, while here index 0 is
     * CameraN and Ascii is 24. Callers must pass indices in this order, and the same object comes
     * back for the same index on every call.
     */
    public FilterRender selectFilter(int pos) {
        currentPos = pos;
        // A fresh Bit16 is built on every call but returned only when pos matches no case, such as
        // -1 or 45. That fallback is a new object, not the shared bit16Filter at index 1.
        FilterRender fr = new Bit16();

        switch (pos) {
            case 0: fr = cameraNFilter; break;
            case 1: fr = bit16Filter; break;
            case 2: fr = clonesFilter; break;
            case 3: fr = colorizeFilter; break;
            case 4: fr = compressionFilter; break;
            case 5: fr = dataFilter; break;
            case 6: fr = dragImageFilter ; break;
            case 7: fr = emojiFilter; break;
            case 8: fr = fallFilter; break;
            case 9: fr = fall2Filter; break;
            case 10: fr =  gbFilter; break;
            case 11: fr =  gba1Filter; break;
            case 12: fr =  gba2Filter; break;
            case 13: fr =  glitchFilter; break;
            case 14: fr = glitch2Filter; break;
            case 15: fr = hotlineFilter; break;
            case 16: fr = hueFilter ; break;
            case 17: fr = interferenceFilter; break;
            case 18: fr =  lensFilter; break;
            case 19: fr =  linesFilter; break;
            case 20: fr = lsdFilter; break;
            case 21: fr =  magnitudeFilter ; break;
            case 22: fr =  mirrorFilter; break;
            case 23: fr =  moireFilter; break;
            case 24: fr =  asciiFilter; break;
            case 25: fr =  oldMobileFilter  ; break;
            case 26: fr =  parallaxFilter ; break;
            case 27: fr =  pixelFilter ; break;
            case 28: fr =  plazaFilter ; break;
            case 29: fr =  rbFilter ; break;
            case 30: fr =  rgFilter ; break;
            case 31: fr =  rgbFilter ; break;
            case 32: fr =  rgbWaveFilter ; break;
            case 33: fr =  rippleFilter ; break;
            case 34: fr =  shampainFilter ; break;
            case 35: fr =  sinwaveFilter ; break;
            case 36: fr =  slicerFilter ; break;
            case 37: fr =  tapeFilter ; break;
            case 38: fr =  tape2Filter ; break;
            case 39: fr =  vaporGlitchFilter  ; break;
            case 40: fr =  vhs1Filter ; break;
            case 41: fr =  vhs2Filter ; break;
            case 42: fr =  vlcFilter ; break;
            case 43: fr =  wavesFilter ; break;
            case 44: fr =  wobbleRenderFilter ; break;
            default: break;
        }

        // The result is never null, since every case and the fallback assign a constructed render.
        return fr;
    }

    /**
     * Touch is static on each render class, so the call reaches the class rather than the instance
     * selectFilter returned.
     */
    public void setTouch(float x, float y) {
        // Some indices get no touch input: 0 (CameraN), 33 (Ripple), 36 (Slicer), 37 (Tape), 38
        // (Tape2), 40 (VHS1), 41 (VHS2) and 44 (WobbleRender). Any index outside 0 to 44 is also
        // ignored.
        switch (currentPos) {
            case 1:
                // Cases 1 to 32 follow selectFilter's indices one for one, so each touch goes to
                // the class whose instance selectFilter returned for that index.
                Bit16.Touch(x, y);
                break;
            case 2:
                Clones.Touch(x, y);
                break;
            case 3:
                Colorize.Touch(x, y);
                break;
            case 4:
                Compression.Touch(x, y);
                break;
            case 5:
                Data.Touch(x, y);
                break;
            case 6:
                DragImage.Touch(x, y);
                break;
            case 7:
                Emoji.Touch(x, y);
                break;
            case 8:
                Fall.Touch(x, y);
                break;
            case 9:
                Fall2.Touch(x, y);
                break;
            case 10:
                GB.Touch(x, y);
                break;
            case 11:
                GBA1.Touch(x, y);
                break;
            case 12:
                GBA2.Touch(x, y);
                break;
            case 13:
                Glitch.Touch(x, y);
                break;
            case 14:
                Glitch2.Touch(x, y);
                break;
            case 15:
                Hotline.Touch(x, y);
                break;
            case 16:
                Hue.Touch(x, y);
                break;
            case 17:
                Interference.Touch(x, y);
                break;
            case 18:
                Lens.Touch(x, y);
                break;
            case 19:
                Lines.Touch(x, y);
                break;
            case 20:
                LSD.Touch(x, y);
                break;
            case 21:
                Magnitude.Touch(x, y);
                break;
            case 22:
                Mirror.Touch(x, y);
                break;
            case 23:
                Moire.Touch(x, y);
                break;
            case 24:
                Ascii.Touch(x, y);
                break;
            case 25:
                OldMobile.Touch(x, y);
                break;
            case 26:
                Parallax.Touch(x, y);
                break;
            case 27:
                Pixel.Touch(x, y);
                break;
            case 28:
                Plaza.Touch(x, y);
                break;
            case 29:
                RB.Touch(x, y);
                break;
            case 30:
                RG.Touch(x, y);
                break;
            case 31:
                RGB.Touch(x, y);
                break;
            case 32:
                RGBWave.Touch(x, y);
                break;
            case 34:
                Shampain.Touch(x, y);
                break;
            case 35:
                Sinwave.Touch(x, y);
                break;
            case 39:
                VaporGlitch.Touch(x, y);
                break;
            case 42:
                Vlc.Touch(x, y);
                break;
            case 43:
                Waves.Touch(x, y);
                break;

            default: break;
        }
    }
}

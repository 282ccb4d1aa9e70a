/*
 * Indexes font files from a directory so that PDF fonts can be created by name.
 * registerFontDirectory passes each directory entry to registerFontFile. That method reads the
 * names stored in .ttf, .otf and .afm files, or in each face of a .ttc collection, and hands them
 * to registerFontNames. registerFontNames picks one family per face and fills two maps: family to
 * font sources, and every listed name plus the full name to that family. createFonts reads both
 * maps, so fonts must be registered before it can return anything; getFontFamilyName uses neither
 * map.
 */
package com.lordedor.android.pdf;

import android.graphics.Typeface;

import com.itextpdf.text.pdf.BaseFont;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class FontRegistry {

    /**
     * Sources build up per family in registration order, and createFonts returns one BaseFont per
     * entry in that order.
     */
    private HashMap<String, ArrayList<FontSource>> fontFilesByFamily;
    /**
     * A name that is seen again in a later registration is remapped to that registration's family.
     */
    private HashMap<String, String> familyByFontName;
    
    public FontRegistry() {
    	fontFilesByFamily = new HashMap<String, ArrayList<FontSource>>();
    	familyByFontName = new HashMap<String, String>();
    }
    
    /**
     * Returns 1 for a recognised extension whose names were read without an exception, and 0
     * otherwise; registerFontDirectory adds these results together.
     */
    private int registerFontFile(File fontFile) {
		int success = 0;
	
		try {
			// Lowercasing makes the extension test case-insensitive, so "Font.TTF" is accepted.
			String ttfLower = fontFile.getPath().toLowerCase();
			if (ttfLower.endsWith(".ttf") || ttfLower.endsWith(".otf") || ttfLower.endsWith(".afm")) {
				registerFontNames(BaseFont.getAllFontNames(fontFile.getPath(), BaseFont.CP1252, null), fontFile.getPath());
				success = 1;
			} else if (ttfLower.endsWith(".ttc")) {
				String[] names = BaseFont.enumerateTTCNames(fontFile.getPath());
				for (int ttcIndex = 0; ttcIndex < names.length; ttcIndex++) {
					// A face inside a collection is addressed as the path, a comma and the index,
					// e.g. the second face of "a.ttc" is "a.ttc,1". That string is stored as the
					// source path and later handed back to BaseFont.createFont.
					String dirPath = fontFile.getPath() + "," + ttcIndex;
					registerFontNames(BaseFont.getAllFontNames(dirPath, BaseFont.CP1252, null), dirPath);
				}
				success = 1;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	
		return success;
	}

	/**
	 * Matches by reference against the Typeface constants. DEFAULT and SANS_SERIF share a name,
	 * and any other Typeface, custom ones included, gets the fallback name.
	 */
	public static String getFontFamilyName(Typeface typeface) {
	    if (typeface == Typeface.DEFAULT) {
	        return "Droid Sans";
	    }
	    else if (typeface == Typeface.DEFAULT_BOLD) {
	        return "Droid Sans Bold";
	    }
	    else if (typeface == Typeface.SANS_SERIF) {
	        return "Droid Sans";
	    }
	    else if (typeface == Typeface.MONOSPACE) {
	        return "Droid Sans Mono";
	    }
	    else if (typeface == Typeface.SERIF) {
	        return "Droid Serif";
	    }
	    else {
	        return "Droid Sans Fallback";
	    }
	}
    
	/**
	 * 폰트 이름 정보를 등록한다. fontNames[2]의 각 항목은 [2]에 LCID, [3]에 폰트 이름을 가진다.
	 * @param fontNames BaseFont.getAllFontNames의 결과
	 * @param path 폰트 파일 경로
	 */
	private void registerFontNames(Object[] fontNames, String path){
		String[][] strArray = (String[][]) fontNames[2];
		int lcidIndex = 2;
		int fontNameIndex = 3;
		int i;
		String fontLcid = "1033";	// 영어 LCID
		String curFamily = null;
 		for (i = 0; i < strArray.length; i++) {
			// The first entry with the English LCID wins; any later English entries are ignored.
			if (strArray[i][lcidIndex].equals(fontLcid)) {
				curFamily = strArray[i][fontNameIndex];	//개별 font name를 얻는다.
				break;
			}
		}
		
		if (curFamily == null) {		
			curFamily = strArray[0][fontNameIndex];	// 영어 이름이 없으면 첫 번째 이름을 사용한다.
		}
		
		FontSource source = new FontSource(path);
		// The stored list is mutable, so adding to it already updates the map; the put below
		// stores the same list again.
		if (fontFilesByFamily.containsKey(curFamily)) {		//fontFilesByFamily 안에 해당 font name이 있는 경우
			ArrayList<FontSource> fileList = fontFilesByFamily.get(curFamily);
			fileList.add(source);	//해당 경로가 속한 리스트를 불러와서 여기에 경로를 추가하고...
			fontFilesByFamily.put(curFamily, fileList);	//그것을 다시 사상해 넣는다.
		}
		else {
			ArrayList<FontSource> fileList = new ArrayList<FontSource>();	//없는 경우에는, 새로 리스트를 만들고 여기에 이 경로를 넣고 이걸 다시 사상해준다.
			fileList.add(source);
			fontFilesByFamily.put(curFamily, fileList);
		}
		
		//familyByFontName 사상 쪽으로 이제 화제를 옮긴다.
		int j;
		// Names in every language map to the single chosen family, so a localized name resolves to
		// the same source list.
		for (j = 0; j < strArray.length; j++) {	
			this.familyByFontName.put(strArray[j][fontNameIndex], curFamily);
		}
		
		fontNameIndex = 0;	// fontNames 배열의 0번째에 있는 것은 font의 전체 이름
		this.familyByFontName.put((String)fontNames[fontNameIndex], curFamily);	//font의 전체 이름 또한 사상해 넣는다.
	}
	
	/**
	 * Looks up the family mapped to fontName. If there is none, or that family has no sources,
	 * fontName itself is tried as a family key. Example: a face whose English name is "Arial" and
	 * which also lists "Arial Bold" makes createFonts("Arial Bold") return fonts for every Arial
	 * source. Returns null when nothing matches or when any createFont call throws; fonts already
	 * created in that call are then dropped.
	 */
	public final BaseFont[] createFonts(String fontName) {
		try {
			ArrayList<FontSource> fontFiles = null;
			String mappedFamily = familyByFontName.get(fontName);
			if (mappedFamily == null) {
				if (fontFilesByFamily.containsKey(fontName)) {
					fontFiles = fontFilesByFamily.get(fontName);
				}
			}
			else {
				if (fontFilesByFamily.containsKey(mappedFamily)) {
					fontFiles = fontFilesByFamily.get(mappedFamily);
				}	
				else {
					if (fontFilesByFamily.containsKey(fontName)) {
						fontFiles = fontFilesByFamily.get(fontName);
					}
				}
			}
			if (fontFiles != null) {
				BaseFont[] fonts = new BaseFont[fontFiles.size()];
				for (int i = 0; i < fontFiles.size(); i++) {
					FontSource source = fontFiles.get(i);
					fonts[i] = BaseFont.createFont(source.path, source.encoding, source.embedded, source.cached, source.ttfAfm, source.pfb);
				}
				return fonts;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	
		return null;
	}
	
	/**
	 * Reads only the direct entries, without descending into subdirectories. Returns 0 when the
	 * path is missing, is not a directory or cannot be listed.
	 */
	public final int registerFontDirectory(String fontDirectory) {
		File fontFolder = new File(fontDirectory);
		int numOfFonts = 0;
		if (fontFolder.exists() && fontFolder.isDirectory()) {
			File[] fonts = fontFolder.listFiles();
			if (fonts != null) {
				for (int i = 0; i < fonts.length; i++) {
					numOfFonts += registerFontFile(fonts[i]);
				}
			}
		}
		return numOfFonts;
	}

}

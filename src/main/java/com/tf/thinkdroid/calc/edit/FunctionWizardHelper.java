/*
 * Builds the Android list adapters for the spreadsheet function picker: an expandable list of
 * categories whose rows pair a function name with its argument signature, and a flat list of names
 * that match a typed prefix. Recently used names live in private shared preferences as one
 * '|'-joined string. getRecentFunctions seeds that string, addRecentFunctions reads it into the
 * first group, and recordRecentFunction rewrites it with the newest name first. Each row's
 * signature comes from describeArguments, which on its first call loads the argument tables and
 * map from classpath resources into static fields shared by every caller.
 */
package com.tf.thinkdroid.calc.edit;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.ExpandableListAdapter;
import android.widget.SimpleAdapter;
import android.widget.SimpleExpandableListAdapter;

import com.tf.common.i18n.CurrentLocale;
import com.seltatec.io.IoUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class FunctionWizardHelper {

	/**
	 * Shared registry, queried by id with a null name, by name after getFunctionId, and by
	 * category index for lists of names.
	 */
	private static com.tf.spreadsheet.doc.func.FunctionRegistry functionRegistry = new com.tf.spreadsheet.doc.func.FunctionRegistry();

	/**
	 * Signatures separate their arguments with ',', the separator the build's formulas take.
	 */
	private static final char argSeparator = ',';

    /**
     * Default argument table read from FunctionArgumentList.txt. Row 0 is an empty placeholder, so
     * row n holds the nth data line.
     */
    private static List argumentList;
    
    /**
     * Argument table for the current locale, or argumentList when the localized file cannot be
     * read. describeArguments takes signatures only from this table, and a null value here means
     * the tables are not loaded yet.
     */
    private static List fallbackArgumentList;

    /**
     * Maps an internal function name to its ArgumentInfo, parsed from FunctionArgumentMap.txt.
     */
    private static HashMap argumentMap;

    /**
     * This list is static and shared. It is rebuilt for each adapter, and addFunctionEntry keeps
     * each entry only once.
     */
    private static List recentList = new ArrayList();

	/**
	 * The adapter pairs group i with child list i by position, so the two lists must grow in step.
	 * The recently used group matches the list added in addRecentFunctions, the reference group
	 * matches commonFunction, and each category string matches the registry names for the same
	 * index.
	 */
	public static ExpandableListAdapter createFunctionAdapter(Context context) {

		ArrayList group = new ArrayList();
		List child = new ArrayList();

		addCategory(group, context.getResources().getString(R.string.LBL_RECENTLY_USED_FUNCTION));
		addCategory(group, context.getResources().getString(R.string.LBL_REFERENCE_FUNCTION));

		addRecentFunctions(context, child);

		// These fixed registry ids, fetched with a null name, fill the reference group in this
		// order; addFunctionEntry drops any repeated row.
		List commonFunction = new ArrayList();
		addFunctionEntry(commonFunction, functionRegistry.getFunction(
				5, null).getName());
		addFunctionEntry(commonFunction, functionRegistry.getFunction(
				0, null).getName());
		addFunctionEntry(commonFunction, functionRegistry.getFunction(
				1, null).getName());
		addFunctionEntry(commonFunction, functionRegistry.getFunction(
				7, null).getName());
		addFunctionEntry(commonFunction, functionRegistry.getFunction(
				6, null).getName());
		addFunctionEntry(commonFunction, functionRegistry.getFunction(
				74, null).getName());
		addFunctionEntry(commonFunction, functionRegistry.getFunction(
				11, null).getName());
		addFunctionEntry(commonFunction, functionRegistry.getFunction(
				59, null).getName());
		addFunctionEntry(commonFunction, functionRegistry.getFunction(
				12, null).getName());
		addFunctionEntry(commonFunction, functionRegistry.getFunction(
				4, null).getName());
		addFunctionEntry(commonFunction, functionRegistry.getFunction(
				46, null).getName());

		child.add(commonFunction);

		// Category i of the resource array takes its names from getFunctionNames(i), so the array
		// order has to follow the registry's category numbering.
		String[] categorys = context.getResources().getStringArray(
				R.array.function_category);

		for (int i = 0; i < categorys.length; i++) {
			addCategory(group, categorys[i]);
			String[] functionSet = functionRegistry.getFunctionNames(i);

			List set = new ArrayList();
			for (int j = 0; j < functionSet.length; j++) {
				addFunctionEntry(set, functionSet[j]);
			}
			child.add(set);
		}

		// Group rows bind the CATEGORY key to text1; child rows bind FUNCTION_NAME to text1 and
		// FUNCTION_DESCRIPTION to text2.
		SimpleExpandableListAdapter adapter = new RecentFunctionAdapter(
				context, group, R.layout.cv_list_expandable_control_group,
				new String[] { "CATEGORY" }, new int[] { android.R.id.text1 },
				child, R.layout.cv_list_expandable_control_child, new String[] {
						"FUNCTION_NAME", "FUNCTION_DESCRIPTION" }, new int[] {
						android.R.id.text1, android.R.id.text2 });
		return adapter;
	}

	/**
	 * Prepares the function lists for an editor: its recently used functions are read, seeded with
	 * SUM and AVERAGE on first use.
	 */
	public static void attach(CalcEditorActivity activity) {
		// The returned string is discarded; the call matters only for the seeding write it may
		// perform.
		getRecentFunctions(activity.getSharedPreferences("RecentFunction", Context.MODE_PRIVATE));
	}

	/**
	 * Returns the stored '|'-joined list of recent names. When the key is absent, the default is
	 * written and committed before being read back, so later readers see the same seeded value.
	 */
	private static String getRecentFunctions(SharedPreferences pref) {

		String ret = pref.getString("RecentFunction", null);
		if (ret == null) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("RecentFunction", "SUM|AVERAGE");
			editor.commit();
			ret = pref.getString("RecentFunction", null);
		}

		return ret;
	}

    /**
     * Returns a signature of the form NAME(arg,arg), or "" when the registry or the argument map
     * has no entry for the name. The shape of the result depends on the registry entry's type
     * code, argument count and var-arg spec, and on the argument row that the map names.
     */
    private static String describeArguments(String functionName) {
        if (fallbackArgumentList == null) {
            // Double-checked locking lets concurrent first calls load the resources only once,
            // with fallbackArgumentList acting as the loaded flag.
            synchronized (FunctionWizardHelper.class) {
                if (fallbackArgumentList == null) {
                    String resourceName = "/com/tf/calc/doc/resources/";
                    //Load localized arguments
                    resourceName += "FunctionArgumentList_" + CurrentLocale.getLocale().toString();    
                    fallbackArgumentList = readResourceTable(resourceName + ".txt");
                    argumentList = readResourceTable("/com/tf/calc/doc/resources/FunctionArgumentList" + ".txt");
                    
                    // readResourceTable returns null when the localized file cannot be read, so
                    // the default table stands in for it.
                    if (fallbackArgumentList == null) {
                        fallbackArgumentList = argumentList;    //fallback               
                    }
                    
                    argumentMap = new HashMap();
                    InputStream input = null;
                    try {
                        input = FunctionWizardHelper.class
                                .getResourceAsStream("/com/tf/calc/doc/resources/FunctionArgumentMap.txt");
                        InputStreamReader reader = new InputStreamReader(input, "UTF-8");
                        BufferedReader buffer = new BufferedReader(reader);
                        String line;
                        // Each line has the form name|typeIndex|argsIndex|extraArgs, and the last
                        // two fields are optional. For example, "SUM|3|12|0" gives name SUM,
                        // typeIndex 3, argsIndex 12 and extraArgs 0, while "ABS|3|7" sets
                        // argsIndex 7 and leaves extraArgs unset.
                        while ((line = buffer.readLine()) != null) {
                            if (line.length() == 0 || line.startsWith("#")) {
                                continue;
                            }
                            ArgumentInfo info = new ArgumentInfo();
                            int begin = 0;
                            // If a line has no second '|', substring throws. The catch then ends
                            // parsing, and only the entries already put remain in the map.
                            int index = line.indexOf('|', begin);
                            info.functionName = line.substring(begin, index);
                            begin = index + 1;
                    
                            index = line.indexOf('|', begin);
                            info.typeIndex = Integer.parseInt(line.substring(begin, index));
                            begin = index + 1;
                    
                            index = line.indexOf('|', begin);
                            if (index >= 0) {
                                info.argsIndex = Integer.parseInt(line.substring(begin, index));
                                begin = index + 1;
                                index = line.indexOf('|', begin);
                                if (index >= 0) {
                                    info.extraArgs = Integer.parseInt(line.substring(begin, index));
                                } else if (begin < line.length()) {
                                    info.extraArgs = Integer.parseInt(line.substring(begin));
                                }
                            } else if (begin < line.length()) {
                                info.argsIndex = Integer.parseInt(line.substring(begin));
                            }
                            // A repeated name replaces the earlier entry.
                            argumentMap.put(info.functionName, info);
                        }
                    } catch (Exception e) {
                        Log.e("FunctionWizardActivity", "Function argument init failed !");
                    } finally {
                        IoUtils.closeQuietly((Closeable) input);
                    }
                }
            }
        }
        
        
        // These local copies shadow the static fields for the rest of the method.
        HashMap argumentMap = FunctionWizardHelper.argumentMap;

        com.tf.spreadsheet.doc.func.FunctionInfo info = functionRegistry.getFunction(-1, functionName);

        if (info == null) {
            return "";
        }
        // The map is keyed by the registry's internal name, not by the display name passed in.
        ArgumentInfo argInfo = (ArgumentInfo) argumentMap.get(info.getInternalName());
        if (argInfo == null) {
            return "";
        }

        List argumentList = fallbackArgumentList;
        StringBuilder description = new StringBuilder(info.getName());
        description.append('(');

        // Type codes 28 and 29 show only "(...)" in place of argument names.
        if (info.getTypeCode().equals("28") || info.getTypeCode().equals("29")) {
            description.append("...");
        } else {
            // A zero argument count yields "NAME()".
            if (info.getArgumentCount() > 0) {
                // argsIndex counts data lines from 1, because row 0 of the table is the empty
                // placeholder.
                String[] args = (String[]) argumentList.get(argInfo.argsIndex);
                // A non-negative var-arg spec lists each argument of the row once,
                // comma-separated: a row {"number"} gives "ABS(number)".
                if (info.getVarArgSpec() >= 0) {
                    for (int i = 0; i < args.length - 1; i++) {
                        description.append(args[i]).append(argSeparator);
                    }
                    description.append(args[args.length - 1]);
                } else {
                    // A negative spec marks the last |spec| arguments as repeating. The arguments
                    // before them are written first, each followed by a separator.
                    int headCount = Math.abs(info.getVarArgSpec());
                    for (int i = 0; i < args.length - headCount; i++) {
                        description.append(args[i]).append(argSeparator);
                    }
                    // A single repeating argument is numbered twice: row {"number"} with spec -1
                    // gives "SUM(number1,number2,...)". With more than one, each repeating name is
                    // written once before "...", so row {"a","b","c"} with spec -2 gives
                    // "(a,b,c,...)".
                    if (headCount == 1) {
                        description.append(args[args.length - headCount]).append('1').append(
                                argSeparator);
                        description.append(args[args.length - headCount]).append('2').append(
                                argSeparator);
                    } else {
                        for (int i = args.length - headCount; i < args.length; i++) {
                            description.append(args[i]).append(argSeparator);
                        }
                    }
                    description.append("...");
                }
            }
        }

        description.append(')');
        return description.toString();
    }

    /**
     * Replaces the static recentList with a new list built from the stored names, skipping any
     * name the registry does not resolve, and adds that list as the first child list.
     */
    private static void addRecentFunctions(Context context, List child) {

		SharedPreferences pref = context.getSharedPreferences("RecentFunction",
				Context.MODE_PRIVATE);

		String string = getRecentFunctions(pref);
		// StringTokenizer skips empty tokens, so the trailing '|' written by recordRecentFunction
		// adds no row.
		StringTokenizer recentFunctions = new StringTokenizer(string, "|");
		recentList = new ArrayList();

		while (recentFunctions.hasMoreElements()) {
			String function = (String) recentFunctions.nextElement();
			int id = functionRegistry.getFunctionId(function);
			com.tf.spreadsheet.doc.func.FunctionInfo fi = functionRegistry.getFunction(id,function);

			if(fi != null) {
				addFunctionEntry(recentList, fi.getName());
			}
		}

		child.add(recentList);
	}

	/**
	 * Each group row is a map holding the single key CATEGORY.
	 */
	private static void addCategory(List group, String categoryname) {
		Map set = new HashMap();
		group.add(set);
		set.put("CATEGORY", categoryname);
	}

	/**
	 * Reads a '|'-separated table from a classpath resource into a list of string arrays. Returns
	 * null when reading fails, for example when the resource is absent and getResourceAsStream
	 * gives null.
	 */
	private static final List readResourceTable(String filename) {
		
		InputStream input = null;
		try {
			List<String[]> tables = new ArrayList<String[]>();
			// Placeholder row 0 puts the nth data line at index n, which matches the 1-based
			// argsIndex of the argument map.
			tables.add(new String[0]);

			input = FunctionWizardHelper.class
					.getResourceAsStream(filename);
			InputStreamReader streamReader = new InputStreamReader(input,
					"UTF-8");
			BufferedReader reader = new BufferedReader(streamReader);

			String line;
			List<String> dataList = new LinkedList<String>();
			while ((line = reader.readLine()) != null) {

				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}

				int begin = 0;
				int index;
				// Empty fields between bars are kept as "", but a final empty field is dropped:
				// "a||b|" becomes {"a", "", "b"}.
				while ((index = line.indexOf('|', begin)) >= 0) {
					dataList.add(line.substring(begin, index));
					begin = index + 1;
				}
				if (begin < line.length()) {
					dataList.add(line.substring(begin));
				}

				String[] dataTable = new String[dataList.size()];
				dataList.toArray(dataTable);
				tables.add(dataTable);
				// The reused list is cleared so the next line starts empty.
				dataList.clear();
			}

			return tables;
		} catch (Exception e) {
			System.err.println("There is no function ui locale resources.");
		} finally {
			IoUtils.closeQuietly((Closeable) input);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static void recordRecentFunction(Context context, String funcName) {

		StringTokenizer recentFunctions;
		int id = functionRegistry.getFunctionId(funcName);
		com.tf.spreadsheet.doc.func.FunctionInfo fi = functionRegistry.getFunction(id,funcName);

		if (fi != null) {
			List recentFunctionList = new ArrayList();
			SharedPreferences pref = context.getSharedPreferences("RecentFunction",
					Context.MODE_PRIVATE);

			String string = getRecentFunctions(pref);
			recentFunctions = new StringTokenizer(string, "|");

			while (recentFunctions.hasMoreElements()) {
				recentFunctionList.add((String) recentFunctions.nextElement());
			}

			// The stored list holds display names, so the existing entry is found by fi.getName(),
			// removed, and reinserted at index 0.
			int checker = recentFunctionList.indexOf(fi.getName());
			if (checker >= 0) {
				recentFunctionList.remove(checker);
			}
			recentFunctionList.add(0, fi.getName());

			StringBuilder builder = new StringBuilder();
			// At most 10 names are kept, each followed by '|'. Recording MAX over "SUM|AVERAGE"
			// stores "MAX|SUM|AVERAGE|", while recording SUM instead stores "SUM|AVERAGE|".
			for (int i = 0; i < 10 && i < recentFunctionList.size(); i++) {
				builder.append((String) recentFunctionList.get(i));
				builder.append('|');
			}

			SharedPreferences.Editor edit = pref.edit();
			edit.putString("RecentFunction", builder.toString());
			edit.commit();

			while (recentFunctions.hasMoreElements()) {
				String function = (String) recentFunctions.nextElement();
				id = functionRegistry.getFunctionId(function);
				fi = functionRegistry.getFunction(id, function);

				if(fi != null) {
					addFunctionEntry(recentList, fi.getName());
				}
			}
		}
	}

	/**
	 * Each row is a name/description map. HashMap equality compares contents, so a row equal to
	 * one already in the list is not added. The contains check scans the list, so each add takes
	 * time linear in its size.
	 */
	private static void addFunctionEntry(List set, String functionName) {
		Map data = new HashMap();

		data.put("FUNCTION_NAME", functionName);
		data.put("FUNCTION_DESCRIPTION", describeArguments(functionName));

		if (!set.contains(data)) {
			set.add(data);
		}
	}

	/**
	 * Lists each non-null registry name that starts with the typed text, matched case-sensitively
	 * and sorted in natural String order. An empty suggestion matches every non-null name.
	 */
	public static SimpleAdapter createSuggestionAdapter(Context context, String suggestion) {

		String[] nameList = functionRegistry.getFunctionNames(-1);

		List all = new ArrayList();
		for (int i = 0; i < nameList.length; i++) {
			if (nameList[i] != null && nameList[i].startsWith(suggestion)) {
				all.add(nameList[i]);
			}
		}

		Collections.sort(all);

		List<Map<String, String>> set = new ArrayList<Map<String, String>>();
		for (Iterator<String> iter = all.iterator(); iter.hasNext();) {
			String str = iter.next();

			// Each name is resolved again so the row shows the registry's display name and its
			// signature.
			int id = functionRegistry.getFunctionId(str);
			com.tf.spreadsheet.doc.func.FunctionInfo fi = functionRegistry.getFunction(id, str);
			addFunctionEntry(set, fi.getName());
		}

		SimpleAdapter adapter = new SimpleAdapter(context, set,
				R.layout.cv_list_expandable_control_child, new String[] {
						"FUNCTION_NAME", "FUNCTION_DESCRIPTION" }, new int[] {
						android.R.id.text1, android.R.id.text2 });

		return adapter;
	}

}

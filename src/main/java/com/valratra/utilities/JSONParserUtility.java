/*
 * Reads the bundled toolkit.json asset in getData and loads it into static maps that the getters
 * then serve. The JSON nests toolkits, then experiments, then sections, and each section holds
 * step names and step widths. getData walks that tree and fills three maps: experiments keyed by
 * toolkit name, section names keyed by normalized experiment name, and step lists keyed by
 * "experiment#section" and "experiment#section#width". getData must run before any getter, because
 * the maps stay null until then. A read or JSON failure is printed, and the maps keep what was
 * built before it.
 */
package com.valratra.utilities;

import android.app.Activity;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JSONParserUtility {
	// Map to store experiment name and section name
	private static HashMap<String, ArrayList<String>> sectionMap;
	
	// Map to store "experiment#section" keys and step names
	private static HashMap<String, ArrayList<String>> stepMap;
	
	// Map to store toolkit name and experiments
	
	private static HashMap<String, ArrayList<HashMap<String, String>>> experimentMap;

	// All toolkit names
	private static ArrayList<String> toolkitList;
	
	// All experiments of a toolkit
	private static ArrayList<HashMap<String, String>> experimentList;
	
	// All section names
	private static ArrayList<String> sectionList;
	
	// All step names
	private static ArrayList<String> stepList;
	
	// Attributes of a single experiment
	private static HashMap<String, String> experimentEntityMap;

	private static ArrayList<String> experimentDescriptionList;	
	private static ArrayList<String> experimentImageList;
	private static ArrayList<String> stepWidthList;
	private static ArrayList<String> textList = new ArrayList<String>();
	private static ArrayList<String> imgList = new ArrayList<String>();
	

	// Retrieve data from JSON file and store it in different HashMaps and List
	public static void getData(Activity activity) {
		Log.i("INSIDE >>> ", "getData()");

		StringBuilder builder = new StringBuilder();
		
		try {
			// Reads the whole asset into one string. readLine drops the line breaks, which JSON
			// does not need.
			InputStream is = activity.getAssets().open("toolkit.json");
			BufferedReader in = new BufferedReader(new InputStreamReader(is),
					1024);

			String line;
			while ((line = in.readLine()) != null) {
				builder.append(line);
			}

			is.close();
			in.close();
			
			JSONObject jsonResponseObj = new JSONObject(builder.toString());
			toolkitList = new ArrayList<String>();
			experimentMap = new HashMap<String, ArrayList<HashMap<String, String>>>();
			stepMap = new HashMap<String, ArrayList<String>>();
			sectionMap = new HashMap<String, ArrayList<String>>();
			
			// The value under "toolkit" must be a JSON array. Any other type throws
			// ClassCastException, and none of the catches below handle it.
			JSONArray toolkits = (JSONArray) jsonResponseObj.get("toolkit");

			// Loop through each toolkit one by one
			for(int curToolKit = 0; curToolKit < toolkits.length(); curToolKit++) {
				
				JSONObject jsonToolKitObj = toolkits.getJSONObject(curToolKit);
				
				String toolkitName = jsonToolKitObj.get("name").toString();
				
				
				experimentList = new ArrayList<HashMap<String, String>>();
				experimentImageList = new ArrayList<String>();		
				experimentDescriptionList = new ArrayList<String>();
				// These are recreated for each toolkit. After getData, experimentList holds only
				// the last toolkit's data, and sectionList and stepList hold the last section
				// parsed. getSectionName and getStepName read from those last lists.
				
				JSONArray experiments = (JSONArray) jsonToolKitObj.get("experiment");
				
				// Loop through each experiment one by one
				for (int curExperiment = 0; curExperiment < experiments.length(); curExperiment++) {
					
					experimentEntityMap = new HashMap<String, String>();
					sectionList = new ArrayList<String>();
					
					JSONObject jsonExperimentObj = experiments.getJSONObject(curExperiment);
					String expName = jsonExperimentObj.get("name").toString();

					String actualExpName = expName;
					// Spaces become underscores and the text is lower-cased, so "Light Sensor"
					// becomes "light_sensor". This form is the key in sectionMap and the prefix of
					// stepMap keys. actualname keeps the original text.
					expName = expName.replaceAll(" ", "_").toLowerCase();

					String imgPath = jsonExperimentObj.get("image").toString();
					String landingImgPath = jsonExperimentObj.get("landing_image").toString();
					String description = jsonExperimentObj.get("description").toString();
					

					JSONArray sections = (JSONArray) jsonExperimentObj.get("section");

					// Loop through each section one by one and find all steps
				
					for (int curSection = 0; curSection < sections.length(); curSection++) {
						stepList = new ArrayList<String>();
						stepWidthList = new ArrayList<String>();
						JSONObject jsonSectionObj = sections.getJSONObject(curSection);
						
						String sectionName = jsonSectionObj.get("name").toString();
						// Sections are normalized the same way, so "Build It" becomes "build_it".
						sectionName = sectionName.replaceAll(" ", "_").toLowerCase();

						JSONArray steps = (JSONArray) jsonSectionObj.get("steps");
						int curStep = 0;	

						for (curStep = 0; curStep < steps.length(); curStep++) {
							String stepName = steps.get(curStep).toString();
							stepList.add(stepName);
						}
						
						JSONArray steps_width = (JSONArray) jsonSectionObj.get("steps_width");
						for(curStep = 0; curStep < steps_width.length(); curStep++)
						{
							// String.valueOf stores each width as text, so a width of 120 becomes
							// "120".
							String stepWidth = String.valueOf(steps_width.get(curStep));
 							stepWidthList.add(stepWidth);
						}

						// Example keys are "light_sensor#build_it" and
						// "light_sensor#build_it#width". Experiments with the same normalized name
						// in different toolkits share these keys, and the one parsed last wins.
						stepMap.put((expName + "#" + sectionName), stepList);
						stepMap.put((expName + "#" + sectionName+"#width"), stepWidthList);
						sectionList.add(sectionName);
						
					}
					
					sectionMap.put(expName, sectionList);
					experimentEntityMap.put("actualname", actualExpName);
					experimentEntityMap.put("name", expName);
					experimentEntityMap.put("image", imgPath);
					experimentEntityMap.put("landing_image", landingImgPath);
					experimentEntityMap.put("description", description);
					
					experimentList.add(experimentEntityMap);
				}
				Log.i("BEFORE >>> Parser -- experimentMap.put -- toolkitName", toolkitName);
				// With a duplicate toolkit name, the map keeps the last list, but toolkitList
				// holds the name twice.
				experimentMap.put(toolkitName, experimentList);
				toolkitList.add(toolkitName);
			} // end of toolkit for
			
			
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Getter functions
	
	public static ArrayList<String> getToolKitList() {
		return toolkitList;
	}

	public static int totalExperiments(String toolkitName) {
		// An unknown toolkit name makes get return null, and size then throws
		// NullPointerException. totalSections works the same way.
		return (experimentMap.get(toolkitName).size());
	}

	public static int totalSections(String expName) {
		return (sectionMap.get(expName).size());
	}

	public static ArrayList<HashMap<String, String>> getExperimentList(String toolKitName) {
		Log.i("INSIDE >>> Parser -- getExperimentList()", String.valueOf(experimentMap.size()));
		return (experimentMap.get(toolKitName));
	}

	public static ArrayList<String> getSectionList(String experimentName) {
		return (sectionMap.get(experimentName));
	}

	/**
	 * Expects the composed "experiment#section" key, not a bare section name.
	 */
	public static ArrayList<String> getStepList(String sectionName) {
		return (stepMap.get(sectionName));
	}
	
	/**
	 * Expects the "experiment#section#width" key and returns the widths as strings.
	 */
	public static ArrayList<String> getStepWidthList(String sectionWidthName) {
		return(stepMap.get(sectionWidthName));
	}

	public static String getToolKitName(int pos) {
		// Positions follow the toolkit order in the JSON file.
		return toolkitList.get(pos);
	}
	
	public static String getSectionName(int pos) {
		return sectionList.get(pos);
	}

	public static String getStepName(int pos) {
		return stepList.get(pos);
	}
}

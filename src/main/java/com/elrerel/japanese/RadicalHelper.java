/*
 * Loads radical rows from a cursor into arrays grouped by stroke count and tracks which radicals
 * the user has picked, by row position. The constructor expects rows sorted by stroke_count, after
 * which counts[s] and startpos[s] let callers address the pos-th radical of group s as
 * startpos[s]+pos. The selection is an ordered list of positions edited by toggling, backspace and
 * clear; getSelectedId maps it to database ids, and isValid checks positions against the ids
 * passed to setValidRadicals.
 */
package com.elrerel.japanese;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RadicalHelper{
	private List<Integer> selected = new ArrayList<Integer>();
	int[] id,counts,startpos,validRadicals;
	String[] literals;
	public RadicalHelper(Cursor table){
		id = new int[table.getCount()];
		literals = new String[table.getCount()];
		// Nine slots cover stroke counts 0 to 8; a row with 9 or more strokes starts no group and
		// is counted into the group before it.
		counts = new int[9];
		startpos = new int[9];

        int _id = table.getColumnIndexOrThrow("id");
        int _radical = table.getColumnIndexOrThrow("radical");
        int _stroke_count = table.getColumnIndexOrThrow("stroke_count");
        
		int prev = 0;
		int count = 0;
		for(int i=0;i<table.getCount();i++){
			table.moveToPosition(i);
			int newStrCnt = table.getInt(_stroke_count);
			// Example with stroke counts 1,1,2: at i=0 counts[0]=0 and startpos[1]=0; at i=2
			// counts[1]=2 and startpos[2]=2.
			if(newStrCnt!=prev && newStrCnt<9){
				counts[prev] = count;
				startpos[newStrCnt] = i;
				prev = newStrCnt;
				count = 0;
			}
			count++;
			id[i] = table.getInt(_id);
			literals[i] = table.getString(_radical);
		}
		// The loop only records a group when the next one starts, so the last group is stored
		// here.
		counts[prev] = count;
	}
	public String[] getRadicals(){
		return literals;
	}
	/*
	 * Toggle radical state
	 * */
	public void radicalSelected(int pos){
		// pos is an int, so remove(pos) would remove by index; indexOf finds where the value pos
		// sits first.
		if(selected.contains(pos))selected.remove(selected.indexOf(pos));
		else selected.add(pos);
	}
	public void backspace(){
		if(selected.size()>0)
			selected.remove(selected.size()-1);
	}
	public void setValidRadicals(Cursor validRadicalsCursor){
		if(validRadicalsCursor!=null){
			validRadicals = new int[validRadicalsCursor.getCount()];
			for(int i=0;i<validRadicals.length;i++){
				validRadicalsCursor.moveToPosition(i);
				validRadicals[i] = validRadicalsCursor.getInt(0);
			}
			// The cursor is closed here, so the caller must not use it again; a null cursor leaves
			// an empty list.
			validRadicalsCursor.close();
		}else
			validRadicals = new int[0];
	}
	public boolean isValid(int newpos){
		// With nothing selected every radical passes; binarySearch needs validRadicals sorted
		// ascending.
		return selected.contains(newpos) || selected.size()==0 || Arrays.binarySearch(validRadicals, id[newpos])>=0;
	}
	public int[] getSelectedId() {
		int[] selectedId = new int[selected.size()];
		int i=0;
		for(int pos:selected)selectedId[i++] = id[pos];
		return selectedId;
	}
	public boolean isSelected(int pos){
		return selected.contains(pos);
	}
	/**
	 * Each literal is followed by a space, and nothing selected gives an empty string.
	 */
	public String getSelectedAsString() {
		String title = "";
		for(int pos:selected){
			title += literals[pos]+" ";
		}
		return title;
	}
	public int getSelectedCount() {
		return selected.size();
	}
	public int getCount(int strokes){
		return counts[strokes];
	}
	public String getRadical(int strokes,int pos){
		return literals[startpos[strokes]+pos];
	}
	public int getPosition(int strokes,int pos){
		return startpos[strokes]+pos;
	}
	public void clear(){
		selected.clear();
	}
}

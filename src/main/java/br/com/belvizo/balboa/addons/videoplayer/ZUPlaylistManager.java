/*
 * Holds the video playlist and the current position in it as a single shared instance, which
 * ZUVideoPlayerHelper reads to choose what to play. The list starts as the playable products and
 * can be replaced by one product or by a list with a start index. Next and previous wrap around at
 * both ends. In shuffle mode getProduct moves the index to a random item, and isFirst and isLast
 * return false while shuffling or looping.
 */
package br.com.belvizo.balboa.addons.videoplayer;

import br.com.belvizo.balboa.activities.ZUVideoActivity;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUProductManager;

import java.util.ArrayList;
import java.util.Random;

public class ZUPlaylistManager {
	/**
	 * Filled when the single instance is first created.
	 */
	private ArrayList<ZUProduct> items = ZUProductManager.getInstance().playableProducts();
	private int index = 0;

	public static ZUPlaylistManager instance;

	private ZUPlaylistManager() {}

	public static ZUPlaylistManager getInstance() {
		if(instance == null) {
			instance = new ZUPlaylistManager();
		}
		return instance;
	}

	public ArrayList<ZUProduct> getItems() {
		return items;
	}

	public void setItems(ZUProduct product) {
		items = new ArrayList<>();
		items.add(product);
		index = 0;
	}

	/**
	 * The list is stored as given, and the index is taken as given, so callers must pass one
	 * inside the list.
	 */
	public void setItems(ArrayList<ZUProduct> items, int index) {
		this.items = items;
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setNext() {
		// E.g. on a 3-item list, index 2 wraps to 0.
		if(index == items.size() - 1) {
			index = 0;
		} else {
			index++;
		}
	}

	public void setPrev() {
		// Index 0 wraps to the last item, size - 1.
		if(index == 0) {
			index = items.size() - 1;
		} else {
			index--;
		}
	}

	public ZUProduct getProduct() {
		if(ZUVideoActivity.isShuffling) {
			// Each call draws again and changes index, so repeated calls can return different
			// items.
			return getRandomProduct();
		} else {
			return items.get(index);
		}
	}

	public ZUProduct getProduct(int index) {
		return items.get(index);
	}

	private ZUProduct getRandomProduct() {
		Random rand = new Random();
		// Excludes the entry just before index (the last one when index is 0) and redraws until a
		// different one comes up. A one-item list has no other entry, so its only item is taken.
		int currentIndex = index == 0 ? items.size() - 1 : index - 1;
		int newIndex;

		do {
			newIndex = rand.nextInt(items.size());
		} while (newIndex == currentIndex && items.size() > 1);

		index = newIndex;

		return items.get(index);
	}

	public boolean isSingleProduct() {
		return items.size() == 1;
	}

	public boolean isLast() {
		return !ZUVideoActivity.isShuffling && !ZUVideoActivity.isLooping && index == items.size() - 1;
	}

	public boolean isFirst() {
		return !ZUVideoActivity.isShuffling && !ZUVideoActivity.isLooping && index == 0;
	}
}

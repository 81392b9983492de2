package model;

/**
 * Marks the place of an ad row in a station list.
 */
public class AdItem {
}

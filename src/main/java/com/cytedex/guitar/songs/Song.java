/*
 * Holds one song's details and its chord list; chordsToJson writes the chords in the array form
 * that Chord.fromJsonArray reads back.
 */
package com.cytedex.guitar.songs;

import com.badlogic.gdx.utils.Array;

import org.json.JSONArray;

public class Song {

    public int type;
    public String artist;
    public String name;
    public int capo;
    public Array<Chord> chords;
    public int fav;
    public String id;

    /**
     * Copies the chords Array, so adding or removing chords on the copy leaves the original alone,
     * but both still share the same Chord objects.
     */
    public Song(Song song) {
        this(song.type, song.artist, song.name, song.capo, new Array<>(song.chords), song.fav, song.id);
    }

    public Song(int type, String artist, String name, int capo, Array<Chord> chords, int fav, String id) {
        this.type = type;
        this.artist = artist;
        this.name = name;
        this.capo = capo;
        this.chords = chords;
        this.fav = fav;
        this.id = id;
    }

    @Override
    public String toString() {
        return artist + " - " + name;
    }

    public JSONArray chordsToJson() {
        JSONArray array = new JSONArray();
        for (int i = 0; i < chords.size; i++) {
            array.put(chords.get(i).toJson());
        }
        return array;
    }
}

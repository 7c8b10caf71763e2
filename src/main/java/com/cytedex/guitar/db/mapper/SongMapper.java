/*
 * Builds Song objects from rows and decodes the JSON text in the chords column into a chord list.
 * SQL errors give null, so mapAll skips that row; any other failure is rethrown as is.
 */
package com.cytedex.guitar.db.mapper;

import com.badlogic.gdx.utils.Array;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.json.JSONArray;

import com.cytedex.guitar.songs.Chord;
import com.cytedex.guitar.songs.Song;

public class SongMapper extends ResultMapper<Song> {

    @Override
    protected Song mapRow(ResultSet rs) {
        return toSong(rs);
    }

    /**
     * Convert ResultSet to a song entry
     */
    protected Song toSong(ResultSet rs) {
        try {
            int type = rs.getInt("type");
            String artist = rs.getString("artist");
            String name = rs.getString("name");
            int capo = rs.getInt("capo");
            Array<Chord> chords = Chord.fromJsonArray(new JSONArray(rs.getString("chords")));
            int fav = rs.getInt("fav");
            String id = rs.getString("id");

            return new Song(type, artist, name, capo, chords, fav, id);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Rethrows the given exception unchanged, checked or not.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

/*
 * Provides static access to an embedded H2 database of chords, playbacks and songs. initDatabase
 * must run first to set the url; getConnection then lazily opens one connection shared by every
 * later call. Reads go through runQuery, which returns a ResultSet that a mapper turns into model
 * arrays. Writes go through runUpdate or runUpdateWith, which throw on failure, and most public
 * methods turn that into a boolean, null or empty result. Most statements embed values as
 * literals, with strings passed through escapeQuotes; chord updates and inserts bind parameters
 * through a StatementSetter instead.
 */
package com.cytedex.guitar.database;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.cytedex.framework.files.FileResolver;
import com.cytedex.framework.platform.Platform;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.db.mapper.ChordEntryMapper;
import com.cytedex.guitar.db.mapper.RawEntryMapper;
import com.cytedex.guitar.db.mapper.SongMapper;
import com.cytedex.guitar.database.model.Chord;
import com.cytedex.guitar.songs.Song;
import com.cytedex.guitar.instrument.core.sound.recording.Recording;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

public class GuitarDatabase {

  /**
   * Set only by initDatabase; getConnection reads it when it first opens the connection.
   */
  public static String url;

  /**
   * Opened on first use and then reused by every statement until closeConnection is called.
   */
  public static Connection connection;

  /**
   * Shared mapper instances, reused by every query of their table.
   */
  private static ChordEntryMapper chordMapper = new ChordEntryMapper();
  private static SongMapper songMapper = new SongMapper();
  private static RawEntryMapper playbackMapper = new RawEntryMapper();

  // Copies the bundled database to local storage on first run and builds the H2 url.
  public static void initDatabase () {
    FileHandle localDbHandle = FileResolver.instance.resolve("$local/data/guitardata.mv.db");
    if (!localDbHandle.exists()) {
      FileHandle bundledDbHandle = Gdx.files.internal("data/guitardata.mv.db");
      bundledDbHandle.copyTo(FileResolver.instance.resolve("$local/data/guitardata.mv.db"));
    }
    // H2 adds the .mv.db suffix to the database name itself, so it is stripped. For example,
    // /x/data/guitardata.mv.db gives jdbc:h2:/x/data/guitardata.
    url = "jdbc:h2:" + FileResolver.instance.resolve("$local/data/guitardata.mv.db").file().getAbsolutePath().replace(".mv.db", "");
  }

  /**
   * Finds the row by all five old column values, so old must match the stored row exactly, layouts
   * string included. It returns true whenever the statement runs, however many rows changed, and
   * false only when runUpdateWith throws.
   */
  public static boolean updateChord (Chord oldChord, Chord newChord) {
    try {
      runUpdateWith("UPDATE chord SET type = ?, note = ?, mod = ?, weight = ?, layouts = ? " +
              " WHERE type = ? AND note = ? " +
              "AND mod = ? " +
              "AND weight = ? " +
              "AND layouts = ?;", new StatementSetter() {
        @Override
        public void bind (PreparedStatement ps) throws SQLException {
          // Parameters 1 to 5 fill the SET clause from newChord; parameters 6 to 10 fill the WHERE
          // clause from oldChord.
          ps.setInt(1, newChord.type);
          ps.setInt(2, newChord.note);
          ps.setString(3, newChord.mod);
          ps.setInt(4, newChord.weight);
          ps.setString(5, newChord.layouts);
          ps.setInt(6, oldChord.type);
          ps.setInt(7, oldChord.note);
          ps.setString(8, oldChord.mod);
          ps.setInt(9, oldChord.weight);
          ps.setString(10, oldChord.layouts);
        }
      });
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * mod must be non-null because trim() is called on it.
   */
  public static Array<Chord> queryChords (int type, int note, String mod) {
    String where = " WHERE type = " + type + " AND note = " + note;
    // A blank mod adds no filter; otherwise the match is a case-insensitive substring. For
    // example, "Maj" becomes LOWER(mod) LIKE '%maj%'.
    if (!mod.trim().equals("")) where += " AND LOWER(mod) LIKE '%" + escapeQuotes(mod).toLowerCase() + "%'";
    return chordMapper.mapAll(runQuery("SELECT " +
            "type, " +
            "note, " +
            "mod, " +
            "weight, " +
            "layouts " +
            "FROM chord" + where + ";"
    ));
  }

  public static Array<Recording> queryPlaybacks (int type) {
    String where = " WHERE type = " + type;
    return playbackMapper.mapAll(runQuery("SELECT " +
            "type, " +
            "name, " +
            "raw " +
            "FROM playback" + where + ";"
    ));
  }

  public static boolean chordExists (Chord chord) {
    try {
      // If runQuery fails and returns null, calling next() throws, and the catch reports false.
      return runQuery("SELECT type FROM chord WHERE " +
              "type = " + chord.type + " AND " +
              "note = " + chord.note + " AND " +
              "mod = '" + escapeQuotes(chord.mod) + "' LIMIT 1;").next();
    } catch (Exception e) {
      return false;
    }
  }

  public static boolean playbackExists (Recording pb) {
    try {
      return runQuery("SELECT type FROM playback WHERE " +
              "type = " + pb.type + " AND " +
              "name = '" + escapeQuotes(pb.name) + "' LIMIT 1;").next();
    } catch (Exception e) {
      return false;
    }
  }

  public static void insertChord (Chord chord) {
    try {
      runUpdateWith("INSERT INTO chord (type, note, mod, weight, layouts) " +
              "VALUES(?, ?, ?, ?, ?);", new StatementSetter() {
        @Override
        public void bind (PreparedStatement ps) throws SQLException {
          ps.setInt(1, chord.type);
          ps.setInt(2, chord.note);
          ps.setString(3, chord.mod);
          ps.setInt(4, chord.weight);
          ps.setString(5, chord.layouts);
        }
      });
    } catch (Exception e) {
      System.out.println(e);
    }
  }

  public static String buildSongInsert (Song song) {
    // This changes the caller's song, so after an insert it carries the generated id.
    if (Platform.isEmpty(song.id)) song.id = UUID.randomUUID().toString();
    return "INSERT INTO song (type, artist, name, capo, chords, fav, id) " +
            "VALUES(" +
            song.type + ", " +
            "'" + escapeQuotes(song.artist) + "', " +
            "'" + escapeQuotes(song.name) + "', " +
            song.capo + ", " +
            "'" + escapeQuotes(song.chordsToJson().toString()) + "', " +
            song.fav + ", " +
            "'" + escapeQuotes(song.id) + "'" +
            ");";
  }

  public static void insertSong (Song song) {
    try {
      // Errors are swallowed here; only the stack trace printed by runUpdateWith shows that the
      // insert failed.
      runUpdate(buildSongInsert(song));
    } catch (Exception e) {
    }
  }

  public static void insertPlayback (Recording playback) {
    try {
      runUpdate("INSERT INTO playback (type, name, raw) " +
              "VALUES(" + playback.type + ", '" + escapeQuotes(playback.name) + "', " +
              "'" + escapeQuotes(playback.toJson().toString()) + "');");
    } catch (Exception e) {
    }
  }

  /**
   * Matches only type, note and mod, so every row that shares those three values is deleted,
   * whatever its weight or layouts.
   */
  public static boolean deleteChord (Chord chord) {
    try {
      runUpdate(
              "DELETE FROM chord WHERE " +
                      "type = " + chord.type + " AND " +
                      "note = " + chord.note + " AND " +
                      "mod = '" + escapeQuotes(chord.mod) + "';");
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  public static boolean deletePlayback (Recording playback) {
    try {
      runUpdate(
              "DELETE FROM playback WHERE " +
                      "type = " + playback.type + " AND " +
                      "name = '" + escapeQuotes(playback.name) + "';");
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  public static boolean deleteSong (Song song) {
    try {
      runUpdate(
              "DELETE FROM song WHERE id = '" + escapeQuotes(song.id) + "';");
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  // Without an id, falls back to the first song of the currently selected type.
  public static Song findSong (String id) {
    try {
      // With no id, up to five songs of the current track's type are read and only the first is
      // returned.
      String where = Platform.isEmpty(id) ?
              "WHERE type = " + GuitarGame.track.definition.type + " LIMIT 5" :
              "WHERE id = '" + escapeQuotes(id) + "'";
      return songMapper.mapAll(runQuery("SELECT " +
              "type, " +
              "artist, " +
              "name, " +
              "capo, " +
              "chords, " +
              "fav, " +
              "id " +
              "FROM song " +
              where + ";")).first();
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * The flag widens the favourite filter from fav > 0 to fav >= 0. Matches on artist or name are
   * case-insensitive substrings, sorted by name and then artist. On any failure the method returns
   * an empty array.
   */
  public static Array<Song> searchSongs (int type, String s, boolean willingToSearchUnfavorites) {
    Array<Song> songs = new Array<Song>();
    try {
      return songMapper.mapAll(runQuery("SELECT " +
              "type, " +
              "artist, " +
              "name, " +
              "capo, " +
              "chords, " +
              "fav, " +
              "id " +
              "FROM song " +
              "WHERE type = " + type + " " +
              "AND (" +
              "LOWER(artist) LIKE '%" + escapeQuotes(s).toLowerCase() + "%' OR " +
              "LOWER(name) LIKE '%" + escapeQuotes(s).toLowerCase() + "%') " +
              "AND fav >" + (willingToSearchUnfavorites ? "=" : "") + " 0 " +
              "ORDER BY name, artist;"));
    } catch (Exception e) {
      return songs;
    }
  }

  public static Song findSongByArtistAndName (int type, String name, String artist) {
    try {
      return songMapper.mapAll(runQuery("SELECT " +
              "type, " +
              "artist, " +
              "name, " +
              "capo, " +
              "chords, " +
              "fav, " +
              "id " +
              "FROM song " +
              "WHERE type = " + type + " " +
              "AND artist = '" + escapeQuotes(artist) + "' " +
              "AND name = '" + escapeQuotes(name) + "';")).first();
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Locates the row only by id; every other column is overwritten from the song.
   */
  public static boolean updateSong (Song song) {
    try {
      runUpdate("UPDATE song SET " +
              "type = " + song.type + ", " +
              "artist = '" + escapeQuotes(song.artist) + "', " +
              " name = '" + escapeQuotes(song.name) + "', " +
              "capo = " + song.capo + ", " +
              "chords = '" + escapeQuotes(song.chordsToJson().toString()) + "', " +
              "fav = " + song.fav +
              " WHERE id = '" + escapeQuotes(song.id) + "';");
      return true;
    } catch (Exception e) {
      System.out.println(e);
      return false;
    }
  }

  /**
   * Doubles each single quote for use inside an SQL string literal; a null argument throws.
   */
  public static String escapeQuotes (String s) {
    return s.replaceAll("'", "''");
  }

  /**
   * If loading the driver or connecting fails, the stack trace is printed and null is returned.
   * The field stays null, so the next call tries again.
   */
  public static Connection getConnection () {
    if (connection == null) {
      try {
        Class.forName("org.h2.Driver");
        connection = DriverManager.getConnection(url);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return connection;
  }

  public static int runUpdate (String sql) {
    return runUpdateWith(sql, null);
  }

  /**
   * Callback that fills the parameters of a prepared statement before it runs.
   */
  public static interface StatementSetter {
    public void bind (PreparedStatement ps) throws SQLException;
  }

  // A failed update throws, so each caller's catch reports it.
  public static int runUpdateWith (String sql, StatementSetter setter) {
    // try-with-resources closes the statement once the update has run.
    try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
      if (setter != null) setter.bind(ps);
      return ps.executeUpdate();
    } catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  public static ResultSet runQuery (String query) {
    return runQueryWith(query, null);
  }

  public static ResultSet runQueryWith (String query, StatementSetter setter) {
    try {
      // The statement is not closed here because closing it would also close the ResultSet handed
      // back to the caller.
      PreparedStatement ps = getConnection().prepareStatement(query);
      if (setter != null) setter.bind(ps);
      return ps.executeQuery();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Reached only after a failure, so callers must expect null.
    return null;
  }

  public static void closeConnection () {
    try {
      // If no connection was ever opened, the null dereference is wrapped and rethrown like any
      // other failure.
      connection.close();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}

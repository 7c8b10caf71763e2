/*
 * Turns database rows into chord layout entries: mapRow hands each row to toLayout, which reads
 * five columns into a Chord model. The inherited mapAll collects the results and drops rows whose
 * read failed.
 */
package com.cytedex.guitar.db.mapper;

import com.cytedex.guitar.database.model.Chord;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ChordEntryMapper extends ResultMapper {

    @Override
    protected Object mapRow(ResultSet rs) {
        return toLayout(rs);
    }

    /**
     * Convert ResultSet to a chord layout entry
     */
    protected Chord toLayout(ResultSet rs) {
        try {
            int type = rs.getInt("type");
            int note = rs.getInt("note");
            String mod = rs.getString("mod");
            int weight = rs.getInt("weight");
            String layouts = rs.getString("layouts");

            return new Chord(type, note, mod, weight, layouts);
        } catch (SQLException e) {
            return null;
        }
    }

}

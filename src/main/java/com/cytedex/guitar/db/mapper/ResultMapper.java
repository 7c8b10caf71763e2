/*
 * Base for row mappers: mapAll walks the rows and collects what each subclass's mapRow builds.
 */
package com.cytedex.guitar.db.mapper;

import com.badlogic.gdx.utils.Array;

import java.sql.ResultSet;

public abstract class ResultMapper<T> {

    /**
     * Convert each row of a ResultSet with mapRow, skipping null results
     */
    public Array<T> mapAll(ResultSet rs) {
        Array<T> array = new Array<>();
        if (rs == null) return array;

        try {
            while (rs.next()) {
                T t = mapRow(rs);
                if (t != null) {
                    array.add(t);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return array;
    }

    protected abstract T mapRow(ResultSet rs);

}

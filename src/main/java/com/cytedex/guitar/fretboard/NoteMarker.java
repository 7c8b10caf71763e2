/*
 * Shows a tap-icon marker that returns itself to the pool it was built with as soon as it loses
 * its parent. Pool.free calls reset, which makes the marker opaque white again and queues a
 * scale-up from half size.
 */
package com.cytedex.guitar.fretboard;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;
import com.cytedex.guitar.ui.IconType;

public class NoteMarker extends Image implements Pool.Poolable {
    private Pool<NoteMarker> pool;

    public NoteMarker(Pool<NoteMarker> pool) {
        super(IconType.TAP.toDrawable());
        this.pool = pool;
        setTouchable(Touchable.disabled);
    }

    /**
     * Removing the actor sets its parent to null, so the marker goes back to its pool when the
     * fade ends.
     */
    public void fadeOutAndRemove() {
        addAction(Actions.sequence(Actions.fadeOut(0.4f), Actions.removeActor()));
    }

    @Override
    protected void setParent(Group parent) {
        // The parent is updated before freeing, so the marker is fully detached when the pool
        // resets it.
        super.setParent(parent);
        if (parent == null) {
            pool.free(this);
        }
    }

    @Override
    public void reset() {
        clearActions();
        setColor(Color.WHITE);
        setScale(0.5f);
        addAction(Actions.scaleTo(1f, 1f, 0.1f, Interpolation.fade));
    }
}

/*
 * Builds scene2d drawables from named texture atlas regions, and keeps the instrument definition
 * and sample bank alongside. Sprites are looked up in the primary atlas first and then in the
 * fallback atlas; tiled drawables come from the primary atlas alone.
 */
package com.cytedex.guitar.instrument.core.assets;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.cytedex.guitar.instrument.core.definition.InstrumentDefinition;

public class AtlasDrawables {
	public InstrumentDefinition definition;
	public TextureAtlas primaryAtlas, fallbackAtlas;
	public SampleBank bank;

	public AtlasDrawables(InstrumentDefinition definition, TextureAtlas primaryAtlas, TextureAtlas fallbackAtlas, SampleBank bank) {
		this.definition = definition;
		this.primaryAtlas = primaryAtlas;
		this.fallbackAtlas = fallbackAtlas;
		this.bank = bank;
	}

	public Drawable spriteDrawable(String label) {
		// When the primary atlas has no region with that name, createSprite returns null and the
		// fallback atlas is tried with the same name.
		Sprite sprite = primaryAtlas.createSprite(label);
		if (sprite == null) {
			sprite = fallbackAtlas.createSprite(label);
		}
		return new SpriteDrawable(sprite);
	}

	public Drawable tiledDrawable(String label) {
		return new TiledDrawable(primaryAtlas.findRegion(label));
	}

	public Drawable spriteDrawableAt(int fret) {
		// The fret number itself is the region name, so fret 5 looks up "5", with the same
		// primary-then-fallback order.
		return spriteDrawable(String.valueOf(fret));
	}
}

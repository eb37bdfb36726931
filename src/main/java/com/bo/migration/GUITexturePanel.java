/*
 * Paints an image repeatedly across a fixed area given at construction, which is also the panel's
 * preferred size.
 */
package com.bo.migration;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * A panel that tiles an image over its width and height.
 */
public class GUITexturePanel extends JPanel {
	private int m_width;
	private int m_height;
	private Image m_img;

	public GUITexturePanel(int w, int h, Image img) {
		m_width = w;
		m_height = h;
		m_img = img;
		setPreferredSize(new Dimension(w, h));
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (m_img == null)
			return;
		int iw = m_img.getWidth(this);
		int ih = m_img.getHeight(this);
		// Width or height is -1 until the image has loaded; passing this panel as the observer
		// gets it repainted as the image arrives.
		if (iw <= 0 || ih <= 0)
			return;
		g.clipRect(0, 0, m_width, m_height);
		for (int y = 0; y < m_height; y += ih)
			for (int x = 0; x < m_width; x += iw)
				g.drawImage(m_img, x, y, this);
	}
}

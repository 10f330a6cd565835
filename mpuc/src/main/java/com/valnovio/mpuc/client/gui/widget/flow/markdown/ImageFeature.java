/*
 * Adds image syntax to the lavendermd processor: a description in square brackets after '!', then
 * a URL in parentheses with an optional ",fit" suffix. The lexer rule turns matching text into an
 * ImageToken, and the node rule wraps it in an ImageNode. When the compiler visits that node, the
 * URL is downloaded, registered as a dynamic texture and handed to the compiler's visitImage with
 * the description and fit flag. A static cache keyed by URL means each URL is resolved once, and
 * later uses reuse the stored location.
 */
package com.valnovio.mpuc.client.gui.widget.flow.markdown;

import com.mojang.blaze3d.platform.NativeImage;

import dev.jab125.lavendermd.Lexer;
import dev.jab125.lavendermd.MarkdownFeature;
import dev.jab125.lavendermd.Parser;
import dev.jab125.lavendermd.compiler.MarkdownCompiler;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

public class ImageFeature implements MarkdownFeature {
	private static final Pattern URL_PATTERN = Pattern.compile("https?://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");

	@Override
	public String name() {
		return "mpuc_images";
	}
	@Override
	public boolean supportsCompiler(MarkdownCompiler<?> compiler) {
		return true;
	}

	@Override
	public void registerTokens(TokenRegistrar registrar) {
		// After the trigger character is skipped, the text must go on with a bracketed description
		// and then a parenthesised URL. A missing '[' or '(', or a null from consumeUntil, makes
		// the rule decline by returning false.
		registrar.registerToken((n,list) -> {
			n.skip();
			if (!n.tryConsume('[')) return false;
			String description = n.consumeUntil(']');
			if (description == null) return false;
			if (!n.tryConsume('(')) return false;
			String url = n.consumeUntil(')');
			if (url == null) return false;
			boolean fit = false;
			// The suffix is removed before validation, so a URL ending in ",fit" loses those four
			// characters, sets fit, and the rest must still match the pattern.
			if (fit = url.endsWith(",fit")) {
				url = url.substring(0, url.length()-4);
			}

			// Only http or https addresses made of the pattern's characters are accepted; anything
			// else leaves the text unrecognised by this rule.
			if (!URL_PATTERN.matcher(url).matches()) return false;
			list.add(new ImageToken(description, url, fit));
			return true;
		}, '!');
	}

	@Override
	public void registerNodes(NodeRegistrar registrar) {
		registrar.registerNode((p,t,tokens) -> {
			return new ImageNode(t.url, t.description, t.fit);
		}, (t,tokens) -> t instanceof ImageToken imageToken ? imageToken : null);
	}

	private static final class ImageToken extends Lexer.Token {

		public final String description;
		public final String url;

		public final boolean fit;

		public ImageToken(String description, String url, boolean fit) {
			// The token text is rebuilt from the parts, so a stripped ",fit" suffix does not
			// appear in it.
			super("![" + description + "](" + url + ")");
			this.description = description;
			this.url = url;
			this.fit = fit;
		}
	}
	private static class ImageNode extends Parser.Node {
		private final String url;
		private final String description;
		private final boolean fit;

		public ImageNode(String url, String description, boolean fit) {
			this.url = url;
			this.description = description;
			this.fit = fit;
		}

		@Override
		protected void visitStart(MarkdownCompiler<?> compiler) {
			compiler.visitImage(identifierFor(url), description, fit);
		}

		/**
		 * Maps each URL to its registered location. num numbers the generated texture paths.
		 */
		private static final Map<String, ResourceLocation> CACHED_IMAGES = new HashMap<>();

		private static int num;

		private ResourceLocation identifierFor(String url) {
			if (!CACHED_IMAGES.containsKey(url)) {
				ResourceLocation id;
				try {
					// num is only incremented after the download and hand-off succeed, so a failed
					// attempt leaves its number for the next image.
					id = ResourceLocation.fromNamespaceAndPath("modpack-update-checker", "generated/" + num + ".png");
					applyTexture(id, fromUrl(url));
					num += 1;
				} catch (Throwable t) {
					// On any failure the URL maps to the missing texture, and because that result
					// is cached too, the URL is not fetched again.
					id = ResourceLocation.fromNamespaceAndPath("minecraft", "missing_texture");
				}
				CACHED_IMAGES.put(url, id);
			}
			return CACHED_IMAGES.get(url);
		}

		private static NativeImage fromUrl(String urlString) throws Throwable {
			final URL url = new URL(urlString);
			// Opens the stream and decodes it on the calling thread, which blocks until the
			// download finishes; the stream is closed either way.
			try (InputStream in = url.openStream()) {
				return NativeImage.read(in);
			}
		}

		private static void applyTexture(ResourceLocation id, NativeImage image) {
			// Texture registration is passed to the client's execute so that the texture manager
			// is touched on the client thread. The DynamicTexture label comes from the id's hash.
			Minecraft.getInstance().execute(() -> Minecraft.getInstance().getTextureManager().register(id, new DynamicTexture(() -> id.toString().hashCode() + "mpuc", image)));
		}

		@Override
		protected void visitEnd(MarkdownCompiler<?> compiler) {

		}
	}
}

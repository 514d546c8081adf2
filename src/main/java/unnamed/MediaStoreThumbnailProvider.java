/*
 * Queries image thumbnails through a content resolver and also builds the loaders and content-URI
 * sources that use the same resolver.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class MediaStoreThumbnailProvider implements ThumbnailQuery, LoaderFactory, SourceFactory {
   public static final String[] PROJECTION = new String[]{"_data"};
   public final ContentResolver resolver;

   public MediaStoreThumbnailProvider(ContentResolver resolver) {
      this.resolver = resolver;
   }

   @Override
   public MediaLoader build(LoaderRegistry registry) {
      return new FactoryMediaLoader(this);
   }

   @Override
   public Cursor queryThumbnail(Uri uri) {
      // The image id is the last path segment of the URI, so a URI ending in /42 selects rows with
      // image_id 42 and kind 1.
      return this.resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, PROJECTION, "kind = 1 AND image_id = ?", new String[]{uri.getLastPathSegment()}, null);
   }

   @Override
   public UriSource createSource(Uri uri) {
      return new ContentUriSource(this.resolver, uri, 1);
   }
}

/*
 * Shows the title, thumbnail and "n of m" playlist position of the playing product, read from
 * ZUPlaylistManager. The views are found in onCreateView, so singleVideoLayout and
 * updateProductDetails work only after the view has been created.
 */
package br.com.belvizo.balboa.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.belvizo.balboa.R;
import br.com.belvizo.balboa.activities.ZUVideoActivity;
import br.com.belvizo.balboa.addons.videoplayer.ZUPlaylistManager;
import br.com.belvizo.balboa.models.entities.ZUProduct;

/**
 * Title, thumbnail and playlist position of the playing video; a single video shows no position.
 */
public class ZUVideoDetailsFragment extends Fragment {
    private TextView title, position;
    private ImageView thumb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_details, container, false);
        title = (TextView) view.findViewById(R.id.vd_title);
        position = (TextView) view.findViewById(R.id.vd_position);
        thumb = (ImageView) view.findViewById(R.id.vd_thumb);
        return view;
    }

    public void singleVideoLayout() {
        // GONE frees the position's space, and nothing in this fragment shows it again.
        position.setVisibility(View.GONE);
    }

    public void updateProductDetails(ZUVideoActivity activity, ZUProduct product) {
        title.setText(product.getName());
        // The thumbnail comes from the activity subclass's getImageResouce, which maps each
        // product to a drawable.
        thumb.setImageResource(activity.getImageResouce(product));
        ZUPlaylistManager playlist = ZUPlaylistManager.getInstance();
        // The playlist index starts at zero, so one is added: index 0 of 5 items shows position 1
        // of 5 through the vd_position string.
        position.setText(getString(R.string.vd_position, playlist.getIndex() + 1, playlist.getItems().size()));
    }
}

/*
 * Guide page that shows one text and fades it as the pager swipes. newInstance stores the text in
 * the arguments, and onCreateView reads it back into a TextView at half opacity. The page swipe
 * callbacks then scale its alpha between 0.5 and 1 with the swipe offset.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talvetra.wowox.R;

public class GuideFragment extends Fragment implements PageSwipeHelper.OnPageSwipeListener{

    /**
     * The text is stored under "key", which onCreateView reads with an empty default. A fragment
     * built without newInstance has no arguments bundle.
     */
    public static GuideFragment newInstance(String text) {

        Bundle bundle = new Bundle();
        bundle.putString("key", text);
        GuideFragment pageFragment = new GuideFragment();
        pageFragment.setArguments(bundle);
        return pageFragment;
    }

    /**
     * Assigned in onCreateView; the swipe callbacks use it, so they expect the view to already
     * exist.
     */
    TextView textView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        textView = view.findViewById(R.id.tv_text);
        textView.setAlpha(0.5f);
        Bundle bundle = getArguments();
        String text = bundle.getString("key","");
        textView.setText(text);return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onPageLeaving(int position, int positionOffsetPixels, float positionOffset, boolean leaveSwipe) {
        // While the page is left by a swipe, alpha falls from 1 at offset 0 to 0.5 at offset 1.
        if(leaveSwipe){

            textView.setAlpha(1-0.5f*positionOffset);
        }


    }

    @Override
    public void onLeavingStateChanged(int position, int state) {

    }

    @Override
    public void onPageEntering(int position, int positionOffsetPixels, float positionOffset, boolean enterScallFragment) {
        // Alpha rises from 0.5 at offset 0 to 1 at offset 1, e.g. 0.75 at offset 0.5. It is left
        // unchanged when the flag is set.
        if(!enterScallFragment){

            textView.setAlpha(0.5f+0.5f*positionOffset);
        }



    }

    @Override
    public void onEnteringStateChanged(int position, int state) {

    }
}

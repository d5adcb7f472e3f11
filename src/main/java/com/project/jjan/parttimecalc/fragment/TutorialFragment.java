/*
 * Shows one tutorial page: it reads the "page" argument, picks a caption for pages 0 to 7, and
 * loads the matching image. The caption goes into tvTutorial, and the image is resolved by the
 * resource name "img_tutorial" followed by the page number.
 */
package com.project.jjan.parttimecalc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.project.jjan.parttimecalc.R;
import com.project.jjan.parttimecalc.util.FunctionUtil;

public class TutorialFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tutorial,container,false);

        Bundle bundle = this.getArguments();
        // Without arguments, the inflated layout is returned with no caption or image set.
        if(bundle != null) {
            String comment = "";
            // A missing key defaults to page 0.
            int page = bundle.getInt("page", 0);
            // A page outside 0 to 7 matches no case, so the caption stays empty while an image
            // named with that number is still requested.
            switch(page) {
                case 0:
                    comment = "달력 화면이에요.\n주휴수당과 합계가 자동으로 계산되요.\n주휴수당을 터치하면 내용을 볼 수 있어요.";
                    break;
                case 1:
                    comment = "(+) 버튼으로 알바를 추가할 수 있어요.\n기간을 정하면 일괄 저장이 가능해요.\n요일을 선택해서 체계적으로 저장해봐요.";
                    break;
                case 2:
                    comment = "이미 저장된 알바들이 자동으로 검색이되요.\n선택하면 최근 저장한 시급이 자동으로 입력되요.";
                    break;
                case 3:
                    comment = "지출을 저장하면 -로 표시되요.";
                    break;
                case 4:
                    comment = "달력에서 날짜를 선택하면\n저장한 내역을 볼 수 있어요.\n물론 여기서도 (+)로 새 알바를 추가할 수 있어요.";
                    break;
                case 5:
                    comment = "저장된 항목을 좌우로 슬라이드하면 삭제할 수 있어요.";
                    break;
                case 6:
                    comment = "항목을 꾹 누르고 있으면\n한꺼번에 삭제가 가능해요.\n아래 (휴지통)을 터치해요.";
                    break;
                case 7:
                    comment = "카테고리 화면이에요.\n여기서는 선택한 알바 내역만 볼 수 있어요.\n너무 못생겼지만 참아주세요.";
                    break;
            }

            TextView comment_text = rootView.findViewById(R.id.tvTutorial);
            comment_text.setText(comment);

            ImageView imageview = rootView.findViewById(R.id.ivTutorial);
            // The drawable is looked up by name, so page 3 loads img_tutorial3, and each page
            // number needs a resource with that name.
            FunctionUtil.setImageViewForResourceId(getContext(), "img_tutorial" + page, imageview);
        }
        return rootView;
    }
}

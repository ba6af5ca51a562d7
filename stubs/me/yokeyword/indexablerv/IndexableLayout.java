// Stand-in for indexablerecyclerview (me.yokeyword.indexablerv.IndexableLayout), which no registry
// serves. A RecyclerView of entries grouped under index letters, with a letter bar on the right.
// Only the members the app calls.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.icu.text.Transliterator;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Each entry goes under the first letter of the romanised form of its getFieldIndexBy() text
 * (Chinese through the platform's Han-Latin transliterator on Android 10+), or under '#' when that
 * is not a letter A-Z. Groups run A to Z, then '#'.
 */
public class IndexableLayout extends FrameLayout {

    private static Transliterator hanLatin;

    private final RecyclerView recyclerView;
    private final IndexBar indexBar;
    private final TextView overlay;
    private final Rows rows = new Rows();
    private final List<Row> shown = new ArrayList<>();
    private IndexableAdapter<? extends IndexableEntity> adapter;
    private int compareMode;
    private boolean centerOverlay;

    /** A title row (entity null) or a content row. */
    private static final class Row {
        final String letter;
        final String pinyin;
        final IndexableEntity entity;
        final int original;

        Row(String letter, String pinyin, IndexableEntity entity, int original) {
            this.letter = letter;
            this.pinyin = pinyin;
            this.entity = entity;
            this.original = original;
        }
    }

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        indexBar = new IndexBar(context);
        addView(indexBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        overlay = new TextView(context);
        overlay.setGravity(Gravity.CENTER);
        overlay.setTextSize(32);
        overlay.setTextColor(0xFFFFFFFF);
        overlay.setBackgroundColor(0x99000000);
        overlay.setVisibility(GONE);
        addView(overlay, new LayoutParams(dp(72), dp(72), Gravity.CENTER));
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        if (this.adapter != null) this.adapter.setOnChanged(null);
        this.adapter = adapter;
        adapter.setOnChanged(new Runnable() {
            @Override
            public void run() {
                rebuild();
            }
        });
        recyclerView.setAdapter(rows);
        rebuild();
    }

    /** Shows the touched letter large in the middle while the letter bar is touched. */
    public void setOverlayStyle_Center() {
        centerOverlay = true;
    }

    /** 0 orders entries by their index letter only; any other mode also by their whole text. */
    public void setCompareMode(int mode) {
        compareMode = mode;
        rebuild();
    }

    private void rebuild() {
        shown.clear();
        List<String> letters = new ArrayList<>();
        if (adapter != null) {
            List<? extends IndexableEntity> datas = adapter.getDatas();
            List<Row> entries = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                IndexableEntity entity = datas.get(i);
                String pinyin = romanise(entity.getFieldIndexBy());
                entity.setFieldPinyinIndexBy(pinyin);
                entries.add(new Row(letterOf(pinyin), pinyin, entity, i));
            }
            Collections.sort(entries, new Comparator<Row>() {
                @Override
                public int compare(Row a, Row b) {
                    int byLetter = letterKey(a.letter) - letterKey(b.letter);
                    if (byLetter != 0 || compareMode == 0) return byLetter;
                    return a.pinyin.compareToIgnoreCase(b.pinyin);
                }
            });
            for (Row entry : entries) {
                if (letters.isEmpty() || !letters.get(letters.size() - 1).equals(entry.letter)) {
                    letters.add(entry.letter);
                    // Titles here are ordinary rows that scroll away with their group, whereas the
                    // library also pins the current group's title at the top of the list.
                    shown.add(new Row(entry.letter, null, null, -1));
                }
                shown.add(entry);
            }
        }
        rows.notifyDataSetChanged();
        indexBar.setLetters(letters);
    }

    private static int letterKey(String letter) {
        return "#".equals(letter) ? 'Z' + 1 : letter.charAt(0);
    }

    private static String letterOf(String pinyin) {
        String text = pinyin.trim();
        char first = text.isEmpty() ? '#' : Character.toUpperCase(text.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }

    private static String romanise(String text) {
        if (text == null) return "";
        // Below Android 10 the text is kept as it is, so Chinese entries fall under '#', whereas
        // the library converts Chinese to pinyin itself on any Android version.
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                if (hanLatin == null) hanLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
                return hanLatin.transliterate(text);
            } catch (RuntimeException e) {
                return text;
            }
        }
        return text;
    }

    private void scrollToLetter(String letter) {
        for (int i = 0; i < shown.size(); i++) {
            Row row = shown.get(i);
            if (row.entity == null && row.letter.equals(letter)) {
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (lm instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) lm).scrollToPositionWithOffset(i, 0);
                } else {
                    recyclerView.scrollToPosition(i);
                }
                break;
            }
        }
        if (centerOverlay) {
            overlay.setText(letter);
            overlay.setVisibility(VISIBLE);
        }
    }

    /** The RecyclerView's adapter: title and content rows made by the IndexableAdapter. */
    private final class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return shown.size();
        }

        @Override
        public int getItemViewType(int position) {
            return shown.get(position).entity == null ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == 0 ? adapter.onCreateTitleViewHolder(parent)
                    : adapter.onCreateContentViewHolder(parent);
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final Row row = shown.get(position);
            final IndexableAdapter raw = adapter;
            if (row.entity == null) {
                raw.onBindTitleViewHolder(holder, row.letter);
                return;
            }
            raw.onBindContentViewHolder(holder, row.entity);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IndexableAdapter.OnItemContentClickListener listener = raw.getItemContentClickListener();
                    if (listener != null) {
                        listener.onItemClick(v, row.original, holder.getAdapterPosition(), row.entity);
                    }
                }
            });
        }
    }

    /** The column of index letters; touching a letter scrolls to its group. */
    private final class IndexBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int rowHeight = dp(16);
        private List<String> letters = new ArrayList<>();

        IndexBar(Context context) {
            super(context);
            paint.setColor(0xFF666666);
            paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        void setLetters(List<String> letters) {
            this.letters = letters;
            requestLayout();
            invalidate();
        }

        private float step() {
            return letters.isEmpty() ? rowHeight : Math.min(rowHeight, (float) getHeight() / letters.size());
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            setMeasuredDimension(resolveSize(dp(24), widthSpec),
                    resolveSize(letters.size() * rowHeight, heightSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float step = step();
            for (int i = 0; i < letters.size(); i++) {
                canvas.drawText(letters.get(i), getWidth() / 2f, step * i + step * 0.75f, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    if (!letters.isEmpty()) {
                        int i = (int) (event.getY() / step());
                        scrollToLetter(letters.get(Math.max(0, Math.min(letters.size() - 1, i))));
                    }
                    return true;
                default:
                    overlay.setVisibility(GONE);
                    return true;
            }
        }
    }
}

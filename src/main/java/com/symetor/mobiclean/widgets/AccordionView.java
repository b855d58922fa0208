/*
 * A vertical accordion that shows a list of Faq items as collapsible sections. The constructor
 * reads the layout resource ids from XML attributes. setFaqList stores the list, records each
 * item's default visibility and calls prepareView. prepareView builds one body per item from its
 * title and text rows, wraps it in the section container, and stacks the header, the wrapped body
 * and the footer into one section added to this view. Header clicks go through toggleSection,
 * which flips the wrapped body's visibility and keeps the fold button in step when that button is
 * a ToggleImageLabeledButton. The section methods need setFaqList to have run first, since the
 * section arrays stay null until then.
 */
package com.symetor.mobiclean.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.mobiclean.R;
import com.symetor.mobiclean.app.vo.Faq;
import com.symetor.mobiclean.app.vo.FaqContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccordionView extends LinearLayout {
	/**
	 * Layout resource ids read from attributes; 0 means the attribute was not given.
	 */
	private int headerLayoutId;
	/**
	 * Optional: when it stays 0, headers get no click handling at all.
	 */
	private int headerFoldButton;
	private int headerLabel;
	private int sectionContainer;
	private int sectionContainerParent;
	private int sectionBottom;
	/**
	 * Set to true once prepareView has built every section.
	 */
	private boolean initialized = false;
	private List<Faq> faqList = new ArrayList<Faq>();
	/**
	 * The view arrays below are all indexed by section position and sized to the Faq count in
	 * prepareView.
	 */
	private View[] sectionContainers;
	private View[] headers;
	private View[] footers;
	private View[] children;
	/**
	 * Each body wrapped in its container; this is the view whose visibility folds a section.
	 */
	private View[] wrappedChildren;
	/**
	 * Keyed by the id of each raw body view; a later section whose body has the same id replaces
	 * the earlier entry.
	 */
	private Map<Integer, View> sectionByChildId = new HashMap<Integer, View>();
	/**
	 * One entry per Faq, taken from getDefaultVisible; 0 means the section starts hidden.
	 */
	private int[] sectionVisibilities;
	private Context mContext;

	public AccordionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext =context;
		// With null attrs every id stays 0, so the check below throws.
		if (attrs != null) {
			// section_headers is not read.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.accordion);

			this.headerLayoutId = a.getResourceId(R.styleable.accordion_header_layout_id, 0);
			this.headerFoldButton = a.getResourceId(R.styleable.accordion_header_layout_fold_button_id, 0);
			this.headerLabel = a.getResourceId(R.styleable.accordion_header_layout_label_id, 0);
			this.sectionContainer = a.getResourceId(R.styleable.accordion_section_container, 0);
			this.sectionContainerParent = a.getResourceId(R.styleable.accordion_section_container_parent, 0);
			this.sectionBottom = a.getResourceId(R.styleable.accordion_section_bottom, 0);
		}

		// The fold button id is left out of this check because it is optional.
		if (headerLayoutId == 0 || headerLabel == 0 || sectionContainer == 0 || sectionContainerParent == 0 || sectionBottom == 0) {
			throw new IllegalArgumentException("Please set all header_layout_id, "
					+ " header_layout_label_id, section_container, section_container_parent and section_bottom attributes.");
		}

		this.setOrientation(VERTICAL);
	}

	private void assertWrappedChildrenPosition(int pos) {
		// Rejects positions past the end, and any call made before setFaqList has built the
		// arrays; a negative pos passes this check and fails at the array access instead.
		if ((wrappedChildren == null) || (pos >= wrappedChildren.length))
			throw new IllegalArgumentException("Cannot toggle section " + pos + ".");
	}

	/**
	 *
	 * @param id The id of the inner child view
	 */
	public View getChildById(int id) {
		// Searches the wrapped bodies in section order and returns the first match, or null if no
		// section holds the id.
		for (int i=0; i<wrappedChildren.length; i++) {
			View v = wrappedChildren[i].findViewById(id);
			if (v != null)
				return v;
		}
		return null;
	}

	/**
	 *
	 * @param id The id of the inner child view
	 */
	public View getSectionByChildId(int id) {
		// Returns null when no section was registered under this id.
		return sectionByChildId.get(id);
	}

	private LinearLayout getAccrodianSectionBody(LayoutInflater li,String title,String description)
	{
		// Inflated without a parent and then filled with one Faq content entry's title and body
		// text.
		LinearLayout body = (LinearLayout) li.inflate(R.layout.accordian_body_section, null);
		TextView heading = (TextView) body.findViewById(R.id.accordian_body_title);
		TextView bodyText = (TextView) body.findViewById(R.id.accordian_body_text);
		heading.setText(title);
		bodyText.setText(description);
		return body;
	}
	private View getView(LayoutInflater li, int section, boolean hidden) {
		// Places children[section] inside the container's parent view, gives the container the
		// section index as its id when the layout gave none (section 2 gets id 2), and hides it
		// when requested.
		View createdContainer = li.inflate(sectionContainer, null);
		createdContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT, 0));
		ViewGroup inner = ((ViewGroup)createdContainer.findViewById(sectionContainerParent));
		inner.addView(children[section]);
		if (createdContainer.getId() == View.NO_ID)
			createdContainer.setId(section);

		if (hidden)
			createdContainer.setVisibility(GONE);

		return createdContainer;
	}

	private View getViewFooter(LayoutInflater li) {
		return li.inflate(sectionBottom, null);
	}


	/**
	 * Returns the header view.
	 */
	private View getViewHeader(LayoutInflater li, final int pos, final boolean hidden) {
		View createdHeader = li.inflate(headerLayoutId, null);
		final TextView tv = (TextView)createdHeader.findViewById(headerLabel);
		// The label shows the Faq header's toString value.
		tv.setText(faqList.get(pos).getHeader().toString());
		
		if (headerFoldButton != 0) {
			final View clickable = createdHeader.findViewById(headerFoldButton);
			// The fold button's starting state is read from wrappedChildren[pos], so the wrapped
			// body must already exist; prepareView builds it just before the header.
			if (clickable instanceof ToggleImageLabeledButton) {
				((ToggleImageLabeledButton)clickable).setState(wrappedChildren[pos].getVisibility() == View.VISIBLE);
			}

			// Both the fold button and the whole header end up calling toggleSection for this
			// position.
			final View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleSection(pos);
				}
			};
			clickable.setOnClickListener(listener);

			// A click on the whole header toggles the section and syncs the fold button state
			createdHeader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(v);
					if (clickable instanceof ToggleImageLabeledButton) {
						((ToggleImageLabeledButton)clickable).setState(wrappedChildren[pos].getVisibility() == View.VISIBLE);
					}
				}
			});
		}

		return createdHeader;
	}

	private void prepareView() {
		int cnt = faqList.size();
		sectionContainers = new View[cnt];
		children = new View[cnt];
		headers = new View [cnt];
		footers = new View [cnt];
		wrappedChildren = new View [cnt];

		// cnt was just taken from faqList.size(), so this check cannot fail here.
		if (faqList.size() != cnt) {
			throw new IllegalArgumentException("Section headers string array length must be equal to accordion view child count.");
		}
		
		LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (int i=0; i<cnt; i++) {
			// One vertical body per Faq, with one title and text row per non-null content entry;
			// for example, three entries with a null in the middle give two rows.
			LinearLayout layoutAccordianBody = new LinearLayout(this.getContext());
			layoutAccordianBody.setOrientation(VERTICAL);
			 FaqContent[] contents = faqList.get(i).getContent();
			 for (int j=0; j<contents.length; j++) 
			 {
				 if(contents[j] != null)
				 {				 // Data collected from section
							 LinearLayout childsection = getAccrodianSectionBody(li,contents[j].getTitle(), contents[j].getBody());
							 layoutAccordianBody.addView(childsection);
				 } 
			 }
			
			
			 children[i]= layoutAccordianBody;
		}
		// Clears the old sections so that a repeated setFaqList replaces the accordion instead of
		// appending to it.
		removeAllViews();
		for (int i=0; i<cnt; i++) {
			// A section starts hidden only when its default visibility is 0; any other value shows
			// it. For example, defaults {1, 0} show section 0 and hide section 1.
			boolean hidden = ((sectionVisibilities.length > 0) && (sectionVisibilities[i] == 0));

			// The wrapped body is built before the header because the header reads that body's
			// visibility.
			wrappedChildren[i] = getView(li, i, hidden);
			headers[i] = getViewHeader(li, i, hidden);
			footers[i] = getViewFooter(li);

			LinearLayout section = new LinearLayout(this.getContext());
			sectionContainers[i] = section;
			section.setOrientation(VERTICAL);

			section.addView(headers[i]);
			section.addView(wrappedChildren[i]);
			section.addView(footers[i]);

			sectionByChildId.put(children[i].getId(), section);

			this.addView(section);
		}

		initialized = true;
	}
	

	/**
	 * Returns the View visibility constant of the body only, not of the whole section.
	 */
	public int getSectionVisibility(int section) {
		assertWrappedChildrenPosition(section);
		return wrappedChildren[section].getVisibility();
	}

	public void setSectionVisibility(int section, int visibility) {
		assertWrappedChildrenPosition(section);
		// Changes only the body; the header and footer stay shown. The fold button is then synced
		// to the result.
		wrappedChildren[section].setVisibility(visibility);

		if (headerFoldButton != 0) {
			View clickable = headers[section].findViewById(headerFoldButton);
			if (clickable instanceof ToggleImageLabeledButton) {
				((ToggleImageLabeledButton)clickable).setState(wrappedChildren[section].getVisibility() == View.VISIBLE);
			}
		}
	}

	public void toggleSection(int section) {
		assertWrappedChildrenPosition(section);
		// Only VISIBLE folds the section; INVISIBLE and GONE both open it.
		if (wrappedChildren[section].getVisibility() == View.VISIBLE) {
			setSectionVisibility(section, GONE);
		}
		else {
			setSectionVisibility(section, VISIBLE);
		}
	}

	public void setChildVisibility(int section, int visibility) {
		assertWrappedChildrenPosition(section);
		// Hides or shows the whole section, header and footer included, unlike
		// setSectionVisibility.
		sectionContainers[section].setVisibility(visibility);
	}

	public void setFaqList(List<Faq> faqList)
	{
		// Keeps the caller's list itself, records each item's default visibility, then rebuilds
		// every section.
		this.faqList = faqList;
		sectionVisibilities = new int[faqList.size()];
		
		for (int i=0; i<faqList.size(); i++) {
			sectionVisibilities[i] = faqList.get(i).getDefaultVisible();
		}
		
		prepareView();
	}

}
